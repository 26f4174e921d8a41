/*
 * Stand-in for Chaquopy's com.chaquo.python.PyObject: a module in the python3 process that the
 * stand-in Python runs, or the text (Python's str()) of a value that a call returned.
 */
package com.chaquo.python;

public class PyObject {
    private final Python python;
    private final String text;

    PyObject(Python python, String text) {
        this.python = python;
        this.text = text;
    }

    /** Calls the module's function; null when it returns None, a PyException when it raises. */
    public PyObject callAttr(String name, Object... args) {
        String result = python.call(text, name, args);
        return result == null ? null : new PyObject(python, result);
    }

    @Override
    public String toString() {
        return text;
    }
}
