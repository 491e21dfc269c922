/*
 * Lists three package-private field format kinds: NUMERIC, BINARY and ALPHA.
 */
package com.braberix.api;

enum Formats {

    NUMERIC, BINARY, ALPHA;
}
