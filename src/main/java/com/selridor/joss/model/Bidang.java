package com.selridor.joss.model;

/**
 * Has no fields, so Gson drops every key of any JSON bound to it.
 */
public class Bidang {
}
