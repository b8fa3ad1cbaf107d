/*
 * Holds one shared, mutable list, built when the class loads and read by SkinDbHelper.
 */
package app.skin.provider;

import com.vivo.ai.ime.skin.itheme.content.SkinRequest;

import java.util.ArrayList;

public class SkinRequests {
    /**
     * 默认请求列表
     */
    public static ArrayList<SkinRequest> requests = new DefaultSkinRequests();
}
