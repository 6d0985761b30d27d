/*
 * Stand-in for the androidx data-binding runtime, which no registry serves here: the component
 * that the binder mappers hand to the bindings. The app uses no binding adapters, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
