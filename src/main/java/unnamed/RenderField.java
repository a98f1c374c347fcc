package unnamed;

import com.jaltavia.render.RenderType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 渲染注解，用于描述对象的成员或方法
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD})
public @interface RenderField {

	/**
	 * 标题
	 */
	public String label() default "";

	/**
	 * 索引
	 */
	public int index() default 0;

	/**
	 * 渲染类型，默认自动探测
	 */
	public RenderType renderType() default RenderType.auto;

	/**
	 * 属性的描述信息
	 */
	String hint() default "";
}
