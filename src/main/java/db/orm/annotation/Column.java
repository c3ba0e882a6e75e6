package db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column options. insertable = false marks the row id that the database numbers itself: it is
 * never written by an insert and is filled in when rows are read.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Set to false for the database-numbered row id: inserts leave it out, and reads fill it in.
     */
    boolean insertable() default true;
}
