/*
 * Marker type with no fields; only its type carries meaning.
 */
package com.ixlevex.env.model;

public class TokenInvalidEvent {
}
