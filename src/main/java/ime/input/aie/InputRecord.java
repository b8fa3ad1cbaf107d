package ime.input.aie;

import app.util.TextUtil;
import app.util3.ImeLog;

import java.util.ArrayList;

public class InputRecord {
    // 输入时的时间戳
    public long typeTime = 0L;
    // 输入时 键盘输入框类型
    public int inputType = 0;
    //  输入时 输入框 包名
    public String keyPkg = "";
    //  输入时 键盘 页面
    public String keyPage = "";
    //  当前键盘 输入内容
    public ArrayList<TypeEntry> keyEntries = new ArrayList<>();

    public String toJson() {
        StringBuilder builder = new StringBuilder();
        int entryCount = keyEntries.size();
        builder.append("[");
        if (entryCount > 0) {
            for (int index = 0; index < entryCount; index++) {
                builder.append(keyEntries.get(index).toJson());
                if (index != entryCount - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append("]");
        ImeLog.debug("getTypeInfo", "" + builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = TextUtil.newBuilder("StyleAttribute{typeTime=");
        builder.append(typeTime);
        builder.append(", inputType=");
        builder.append(inputType);
        builder.append(", keyPkg='");
        builder.append(keyPkg).append('\'').append(", keyPage=");
        return builder.append(keyPage).append('}').toString();
    }

    public static class TypeEntry {
        //  输入时 键盘类型
        public int keyboard = 0;
        //  输入时 输入框 光标前后的文本
        public String content = "";
        //  attach 到 每个 keyboard 上的输入信息 String
        public String typeText = "";

        public String toJson() {
            return TextUtil.newBuilder("{")
                    .append("\"keyboard\":").append(keyboard).append(",")
                    .append("\"content\":").append("\"").append(content).append("\"").append(",")
                    .append("\"typeText\":").append("[").append(typeText).append("]")
                    .append("}")
                    .toString();
        }
    }
}
