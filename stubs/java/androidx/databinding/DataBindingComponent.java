/*
 * Stand-in for the data binding runtime: the component that generated code hands on to bindings.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
