// Stand-in for the data-binding runtime's DataBindingComponent (androidx.databinding, generated per app by the
// Android Gradle plugin; not on Maven Central): the app declares no binding adapters of its own, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
