// Stand-in: replaces the ButterKnife 8.8.1 jar's class of this name so that both generations of
// checked-in binders run on one class path: bind() finds a target's 8-style _ViewBinding or its
// 7-style $$ViewBinder (with 7's Finder, ViewBinder and unbind()). The rest of the jar is real.
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Constructor;

public final class ButterKnife {

    private ButterKnife() {
    }

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView(), Finder.ACTIVITY, target);
    }

    public static Unbinder bind(View target) {
        return bind(target, target, Finder.VIEW, target);
    }

    public static Unbinder bind(Dialog target) {
        return bind(target, target.getWindow().getDecorView(), Finder.DIALOG, target);
    }

    public static Unbinder bind(Object target, Activity source) {
        return bind(target, source.getWindow().getDecorView(), Finder.ACTIVITY, source);
    }

    public static Unbinder bind(Object target, View source) {
        return bind(target, source, Finder.VIEW, source);
    }

    public static Unbinder bind(Object target, Dialog source) {
        return bind(target, source.getWindow().getDecorView(), Finder.DIALOG, source);
    }

    /** ButterKnife 7: clears what the target's $$ViewBinder bound. */
    @SuppressWarnings("unchecked")
    public static void unbind(Object target) {
        ViewBinder<Object> binder = viewBinder(target.getClass());
        if (binder != null) {
            binder.unbind(target);
        }
    }

    @SuppressWarnings("unchecked")
    private static Unbinder bind(final Object target, View view, Finder finder, Object source) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                // ButterKnife 8 caches each class's binding constructor after the first lookup;
                // this stub searches by reflection again on every bind.
                Constructor<?> constructor = Class.forName(c.getName() + "_ViewBinding").getConstructor(c, View.class);
                return (Unbinder) constructor.newInstance(target, view);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // no 8-style binding at this level
            } catch (ReflectiveOperationException e) {
                // ButterKnife 8 rethrows a RuntimeException or Error raised inside the binding's
                // constructor as it is; here every such failure is wrapped.
                throw new RuntimeException("Unable to bind views for " + target.getClass().getName(), e);
            }
        }
        final ViewBinder<Object> binder = viewBinder(target.getClass());
        if (binder == null) {
            return Unbinder.EMPTY;
        }
        binder.bind(finder, target, source);
        return new Unbinder() {
            @Override public void unbind() {
                binder.unbind(target);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static ViewBinder<Object> viewBinder(Class<?> cls) {
        for (Class<?> c = cls; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                return (ViewBinder<Object>) Class.forName(c.getName() + "$$ViewBinder").newInstance();
            } catch (ClassNotFoundException e) {
                // no 7-style binder at this level
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create view binder for " + c.getName(), e);
            }
        }
        return null;
    }

    /** ButterKnife 7's generated binders. */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    /** ButterKnife 7: finds a view in an activity, a dialog or a view, as its binders ask. */
    public enum Finder {
        VIEW {
            @Override protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        },
        DIALOG {
            @Override protected View findView(Object source, int id) {
                return ((Dialog) source).findViewById(id);
            }
        };

        protected abstract View findView(Object source, int id);

        @SuppressWarnings("unchecked")
        public <T> T findRequiredView(Object source, int id, String who) {
            View view = findView(source, id);
            if (view == null) {
                throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found.");
            }
            return (T) view;
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            // ButterKnife 7 turns a view of the wrong type into an IllegalStateException naming
            // it; this cast is unchecked, so the mismatch fails only later, where the binder
            // assigns it.
            return (T) view;
        }
    }
}
