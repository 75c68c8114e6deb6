// Stand-in: ButterKnife 7's field annotation, for the oldest version's classes (com/obradex); their
// checked-in $$ViewBinder classes do the binding, so this only marks the fields.
package butterknife;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.RetentionPolicy.CLASS;

@Retention(CLASS) @Target(FIELD)
public @interface Bind {
    int[] value();
}
