/*
 * A raw ArrayList that also implements ProtoList; EMPTY is a single shared instance created when
 * the class loads.
 */
package app.core;

import java.util.ArrayList;

/**
 * Stands in for protobuf-lite's ProtobufArrayList (EMPTY is the shared empty list).
 */
public final class ProtoArrayList extends ArrayList implements ProtoList {
    public static final ProtoArrayList EMPTY = new ProtoArrayList();
}
