package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both AppStatus and its Builder, so fields can be read without building a
 * message.
 */
public interface AppStatusOrBuilder extends MessageLiteOrBuilder {
    String getNoticeViewDate();

    ByteString getNoticeViewDateBytes();

    boolean getIsAutoUpdate();

    boolean getIsGreenLeft();

    boolean getIsNotFirstUse();

    String getNoticeCachedDate();

    ByteString getNoticeCachedDateBytes();
}
