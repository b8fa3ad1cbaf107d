/*
 * Empty class accepted by the LooperThread and TaskHandler constructors, which ignore it.
 */
package app.websocket;

public class ThreadToken {
    public ThreadToken(){
    }
}
