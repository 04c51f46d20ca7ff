// Host IDE API stand-in.
package com.intellij.openapi.util;

public class InvalidDataException extends RuntimeException {
}
