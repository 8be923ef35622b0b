package com.cyvotia.app120673;

public final class Styles {
        // Attribute ids of the styleable
        public static final int[] ids = {
                0x7f010000
        };
}
