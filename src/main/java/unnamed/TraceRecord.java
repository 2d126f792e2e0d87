/*
 * Immutable pair of a tag and its content, both set once in the constructor and only read
 * afterwards.
 */
package unnamed;

/**
 * 一条跟踪日志：标签决定写入的文件
 */
class TraceRecord {
    private final String tag;
    private final String content;

    TraceRecord(String tag, String content) {
        this.tag = tag;
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }
}
