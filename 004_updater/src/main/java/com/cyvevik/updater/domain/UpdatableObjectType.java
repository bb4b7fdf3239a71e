/*
 * Kinds of updatable object; the parse handler branches on getType().
 */
package com.cyvevik.updater.domain;

public enum UpdatableObjectType {
    DIRECTORY, FILE;
}
