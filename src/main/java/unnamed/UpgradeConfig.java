/*
 * Annotation placed on the application class. UpgradeManager reads it at runtime to configure
 * download receivers and passes empty strings on as null.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpgradeConfig {
    /**
     * versionCode and maxRetries have no default, so every use of the annotation must set them.
     */
    int versionCode();
    String channelName() default "";

    String versionLabel() default "";

    String installDirName() default "";

    String notifyTitle() default "";

    String notifyTag() default "";
    
    int maxRetries();

    int iconResId() default 0;

    int progressBarColor() default 0;

    int notifyColor() default 0;

    int smallIconResId() default 0;

    int largeIconResId() default 0;

    int priority() default 0;

    int notifyFlags() default 0;

    int notifyDefaults() default 0;
}
