package com.jaltavia.render;

/**
 * How a member marked with RenderField is shown: as text, as an image, or (auto) as its value
 * suggests.
 */
public enum RenderType {
    auto,
    text,
    image
}
