package unnamed;

/**
 * Base of the transitions that show or hide views (CompatTransition fades them). Built with
 * isDefault true, the subclass picks its own AnimatorImpl.
 */
public abstract class BaseTransition extends BaseAnimator {

    BaseTransition(boolean isDefault) {
        super(isDefault);
    }
}
