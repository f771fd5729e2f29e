/*
 * Immutable record of a name, start index, group depth and parent group index; the three-argument
 * constructor sets the parent index to -1.
 */
package app.core;

public final class ResourceSpec {
    public ResourceSpec(String name, int startIndex, int groupDepth) {
        this.name = name;
        this.startIndex = startIndex;
        this.groupDepth = groupDepth;
        this.parentGroupIndex = -1;
    }

    public ResourceSpec(String name, int startIndex, int groupDepth, int parentGroupIndex) {
        this.name = name;
        this.startIndex = startIndex;
        this.groupDepth = groupDepth;
        this.parentGroupIndex = parentGroupIndex;
    }
    public final String name;
    public final int startIndex;
    public final int groupDepth;
    public final int parentGroupIndex;
}
