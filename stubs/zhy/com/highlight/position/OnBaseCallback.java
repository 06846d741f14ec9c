// Stands in for zhy.com.highlight.position.OnBaseCallback of the HighLight library: the base of the position
// callbacks, keeping the offset between the lit view and its guide.
package zhy.com.highlight.position;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback implements HighLight.OnPosCallback {
    protected float offset;

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }
}
