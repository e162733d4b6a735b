package com.google.gson.stream;

/**
 * Token kinds a streaming JSON reader reports; END_DOCUMENT marks exhausted input.
 */
public enum JsonToken {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
