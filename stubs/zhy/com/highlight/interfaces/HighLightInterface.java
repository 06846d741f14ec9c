// Stands in for zhy.com.highlight.interfaces.HighLightInterface of the HighLight library: its callbacks.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    interface OnLayoutCallback {
        /** The anchor has been laid out, so the places of the views to highlight are known. */
        void onLayouted();
    }

    interface OnClickCallback {
        /** The guide was tapped. */
        void onClick();
    }
}
