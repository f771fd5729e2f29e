package app.core;

import java.util.List;

/**
 * Stands in for protobuf-lite's Internal.ProtobufList.
 */
public interface ProtoList extends List {
}
