package app.ime.core.api.model;

/**
 * One error span of the composing text: where it starts and what kind of correction it is (the
 * composing view draws a mark per type; analytics reports it as md_type).
 */
public class ErrorInfo {
    public int start;
    public int type;
}
