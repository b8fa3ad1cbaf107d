package app.ime.core.api;

import java.util.ArrayList;

/**
 * The input engine as the keyboard sees it (VivoCoreEngine).
 */
public interface ResultListener {
    String getOriginCode();

    ArrayList<String> getRecommendList();

    boolean isInputComplete();

    boolean isAssociating();

    String getOriginCodeText();
}
