// Stands in for the class the data-binding compiler generates in each app; with no binding adapters it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
