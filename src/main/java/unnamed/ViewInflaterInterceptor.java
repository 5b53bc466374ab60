/*
 * Handles each view-inflation request itself. It asks the request's fallback creator to build the
 * view from the parent, name, context and attributes. It then wraps the view, a name, and the
 * original context and attributes in a CreateViewResult, and that view may be null.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ViewInflaterInterceptor implements ViewCreationInterceptor {

    @Override
    public CreateViewResult intercept(ViewCreationInterceptor.Pipeline chain) {
        CreateViewRequest request = chain.request();

        String viewName = request.name();
        Context context = request.context();
        AttributeSet attrs = request.attrs();
        View onCreateView = request.fallbackViewCreator().onCreateView(request.parent(), viewName, context, attrs);
        // report the class actually created, or the requested name when nothing was
        String name;
        if (onCreateView != null) {
            Class<?> cls = onCreateView.getClass();
            if (cls != null) {
                // getName gives the fully qualified class name; for example, a request named
                // "TextView" that produces a platform TextView reports "android.widget.TextView".
                name = cls.getName();
            } else {
                name = viewName;
            }
        } else {
            name = viewName;
        }
        return new CreateViewResult(onCreateView, name, context, attrs);
    }
}
