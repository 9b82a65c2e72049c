package com.zenvetra.driver.module.im.core.http;

import com.zenvetra.driver.module.im.core.CreateQuestionReq;
import com.zenvetra.driver.module.im.core.CreateReqBody;
import com.zenvetra.driver.module.im.core.IDReq;
import com.zenvetra.driver.module.im.core.IMConfig;
import com.zenvetra.driver.module.im.core.IMResp;
import com.zenvetra.driver.module.im.core.KeepAliveReqBody;
import com.zenvetra.driver.module.im.core.MsgItem;
import com.zenvetra.driver.module.im.core.QuestionItem;
import com.zenvetra.driver.module.im.core.RatingReqBody;
import com.zenvetra.driver.module.im.core.ReadMsgReqBody;
import com.zenvetra.driver.module.im.core.Records;
import com.zenvetra.driver.module.im.core.SearchMsgReqBody;
import com.zenvetra.driver.module.im.core.SearchQuestionReqBody;
import com.zenvetra.driver.module.im.core.SendMsgReqBody;
import com.zenvetra.driver.module.im.core.UploadFileResp;

import k2.a_2;
import k2.o_2;
import k2.t_2;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IM service endpoints in the Kotlin suspend form. The trailing Continuation receives the typed
 * IMResp, and the returned Object may be the coroutine suspension marker instead of a result.
 */
public interface FistApi {
    /**
     * Yields the IMConfig for a new session. FistSessionApi declares the same path as a blocking
     * Call.
     */
    @o_2("fist-im/session/create")
    @Nullable
    Object create(@a_2 @NotNull CreateReqBody body, @NotNull Continuation<? super IMResp<IMConfig>> continuation);

    @o_2("fist-im/session/keepAlive")
    @Nullable
    Object keepAlive(@a_2 @NotNull KeepAliveReqBody body, @NotNull Continuation<? super IMResp<Boolean>> continuation);

    /**
     * Matches come back paged inside Records, not as a plain list.
     */
    @o_2("fist-im/message/searchSenderContactMessage")
    @Nullable
    Object searchSenderContactMessage(@a_2 @NotNull SearchMsgReqBody body, @NotNull Continuation<? super IMResp<Records<MsgItem>>> continuation);

    @o_2("fist-im/message/send")
    @Nullable
    Object sendMsg(@a_2 @NotNull SendMsgReqBody body, @NotNull Continuation<? super IMResp<Long>> continuation);

    @o_2("fist-im/message/read")
    @Nullable
    Object readMsg(@a_2 @NotNull ReadMsgReqBody body, @NotNull Continuation<? super IMResp<Boolean>> continuation);

    @o_2("fist-im/question/get")
    @Nullable
    Object getQuestion(@a_2 @NotNull IDReq body, @NotNull Continuation<? super IMResp<QuestionItem>> continuation);

    @o_2("fist-im/question/create")
    @Nullable
    Object createQuestion(@a_2 @NotNull CreateQuestionReq body, @NotNull Continuation<? super IMResp<Long>> continuation);

    @o_2("fist-im/question/search")
    @Nullable
    Object searchQuestion(@a_2 @NotNull SearchQuestionReqBody body, @NotNull Continuation<? super IMResp<Records<QuestionItem>>> continuation);

    @o_2("fist-im/rating/create")
    @Nullable
    Object createRating(@a_2 @NotNull RatingReqBody body, @NotNull Continuation<? super IMResp<Long>> continuation);

    /**
     * The file name is passed apart from the multipart body, under the "filename" key.
     */
    @o_2("fist-im/file/uploadFile")
    @Nullable
    Object uploadFile(@t_2("filename") @NotNull String filename, @a_2 @NotNull MultipartBody fileBody, @NotNull Continuation<? super IMResp<UploadFileResp>> continuation);

}
