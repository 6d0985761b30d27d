/*
 * Stand-in for the androidx data-binding runtime, which no registry serves here: inflates a
 * data-bound layout and asks the app's binder mapper, then the mappers it depends on, for its
 * binding.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

public class DataBindingUtil {
    /** The app module's mapper; it lists the library modules' mappers as its dependencies. */
    private static final String APP_MAPPER = "com.belravel.nba.mobileapp.DataBinderMapperImpl";

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        Deque<DataBinderMapper> mappers = new ArrayDeque<>();
        mappers.add(appMapper());
        while (!mappers.isEmpty()) {
            DataBinderMapper mapper = mappers.poll();
            ViewDataBinding binding = mapper.getDataBinder(null, view, layoutId);
            if (binding != null) {
                return (T) binding;
            }
            mappers.addAll(mapper.collectDependencies());
        }
        // Here an unknown layout throws; androidx DataBindingUtil.inflate instead returns null
        // when no mapper knows the layout.
        throw new IllegalArgumentException("no binding for layout " + layoutId);
    }

    private static DataBinderMapper appMapper() {
        try {
            return (DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
