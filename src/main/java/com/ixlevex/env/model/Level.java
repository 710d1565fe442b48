package com.ixlevex.env.model;

import lombok.Data;

/**
 * Company level; color is a colour string such as "#FF5B57".
 */
@Data
public class Level {
    private String id;
    private String name;
    /**
     * Compared without regard to case against the company detail's colour to find the company's
     * level id.
     */
    private String color;
}
