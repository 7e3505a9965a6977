/*
 * Contract for picking a Transition based on where an image was loaded from.
 */
package app.transition;

import loading.ImageSource;

/**
 * 跟谁图片绘制过度动画
 */
public interface TransitionFactory<R>
{
    Transition build(ImageSource dataSource);

}
