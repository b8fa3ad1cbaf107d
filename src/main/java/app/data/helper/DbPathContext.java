/*
 * Context wrapper that puts greenDAO database files under a db folder in the application's files
 * directory, creating the folder when missing and making sure the file name ends in .db.
 */
package app.data.helper;

import android.content.Context;
import android.content.ContextWrapper;

import com.xiaojinzi.component.Component;

import java.io.File;

/**
 * 重写 greenDao 数据库路径
 */
public class DbPathContext extends ContextWrapper {
    public DbPathContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(Component.getApplication().getFilesDir(), "db");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filePath = dir.getAbsolutePath() + "/" + name;
        // A name like ime.db is kept as is, while a bare name such as ime becomes ime.db.
        if (!filePath.endsWith(".db")) {
            filePath = filePath + ".db";
        }

        return new File(filePath);
    }
}
