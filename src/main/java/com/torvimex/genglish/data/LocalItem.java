/*
 * Serializable wrapper holding a single string in its public item field.
 */
package com.torvimex.genglish.data;

import java.io.Serializable;

public class LocalItem implements Serializable {
    public String item;
}
