/*
 * Stand-in for the androidx data-binding runtime, which no registry serves here: the base of the
 * app's binding classes, holding the root view of the layout they bind.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    /**
     * Unlike androidx, this stub discards bindingComponent.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
