/*
 * Unchecked error carrying a resource id or path plus a description, with an optional cause;
 * because it extends Error, catch (Exception) blocks do not stop it.
 */
package app.keyboard.layout2;

public class KeyboardResourceException extends Error {
    public KeyboardResourceException() {
    }

    public KeyboardResourceException(int resId,String desciption) {
        // The id and description are joined without a separator: id 5 and " not found" give
        // "resourceId:5 not found".
        super("resourceId:" + resId + desciption);
    }

    public KeyboardResourceException(int resId,String desciption,Throwable throwable) {
        super("resourceId:" + resId + desciption,throwable);
    }

    public KeyboardResourceException(String resPath,String desciption,Throwable throwable) {
        super("resourceId:" + resPath + desciption,throwable);
    }

    public KeyboardResourceException(int resId,Throwable throwable) {
        super("resourceId:" + resId,throwable);
    }

    public KeyboardResourceException(String resPath,String desciption) {
        super("resourcePath:" + resPath+" "+desciption);
    }
}
