/* Stand-in for the androidx data binding runtime (not served here): only the members the generated binding classes call. */
package androidx.databinding;

public interface DataBindingComponent {
}
