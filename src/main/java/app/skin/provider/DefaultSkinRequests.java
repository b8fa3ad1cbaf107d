/*
 * Default skin requests, all with cmd "0"; only the subcmd "6" entry carries content, a JSON
 * object with a version field, which SkinDbHelper reads by index 6.
 */
package app.skin.provider;

import com.vivo.ai.ime.skin.itheme.content.SkinRequest;

import java.util.ArrayList;

public final class DefaultSkinRequests extends ArrayList<SkinRequest> {

    /**
     * 每个子命令对应一条默认请求，下标与 subcmd 相同
     */
    public DefaultSkinRequests(){
        add(new SkinRequest("0", "0", ""));
        add(new SkinRequest("0", "1", ""));
        add(new SkinRequest("0", "2", ""));
        add(new SkinRequest("0", "3", ""));
        add(new SkinRequest("0", "4", ""));
        add(new SkinRequest("0", "5", ""));
        add(new SkinRequest("0", "6", "{\"version\":\"3.0\"}"));

    }
}
