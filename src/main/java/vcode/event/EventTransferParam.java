/*
 * Empty parameter type taken by the EventTransfer constructor, which ignores it.
 */
package vcode.event;

public class EventTransferParam {
}
