/*
 * Retrofit endpoints for the messaging backend: session create and keep-alive, message search,
 * send and read, question get, create and search, rating creation and file upload. Each method is
 * a Kotlin suspend function seen from Java. The Continuation receives the decoded IMResp, and the
 * Object return carries either that result or the coroutine suspension marker. Every call is a
 * POST. Its body object is serialized by the converter configured on Retrofit, and the paths are
 * resolved against the base URL.
 */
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
import com.zenvetra.driver.module.im.core.SearchMessageReqBody;
import com.zenvetra.driver.module.im.core.SearchMsgReqBody;
import com.zenvetra.driver.module.im.core.SearchQuestionReqBody;
import com.zenvetra.driver.module.im.core.SendMsgReqBody;
import com.zenvetra.driver.module.im.core.UploadFileResp;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FistApi {
    /**
     * Returns the session's IMConfig. FistSessionApi declares the same path as a blocking Call for
     * callers outside coroutines.
     */
    @POST("fist-im/session/create")
    @Nullable
    Object create(@Body @NotNull CreateReqBody body, @NotNull Continuation<? super IMResp<IMConfig>> continuation);

    @POST("fist-im/session/keepAlive")
    @Nullable
    Object keepAlive(@Body @NotNull KeepAliveReqBody body, @NotNull Continuation<? super IMResp<Boolean>> continuation);

    /**
     * Returns paged Records of MsgItem, while searchMsg below returns a plain List of the same
     * item type.
     */
    @POST("fist-im/message/searchSenderContactMessage")
    @Nullable
    Object searchSenderContactMessage(@Body @NotNull SearchMsgReqBody body, @NotNull Continuation<? super IMResp<Records<MsgItem>>> continuation);

    @POST("fist-im/message/search")
    @Nullable
    Object searchMsg(@Body @NotNull SearchMessageReqBody body, @NotNull Continuation<? super IMResp<List<MsgItem>>> continuation);

    @POST("fist-im/message/send")
    @Nullable
    Object sendMsg(@Body @NotNull SendMsgReqBody body, @NotNull Continuation<? super IMResp<Long>> continuation);

    @POST("fist-im/message/read")
    @Nullable
    Object readMsg(@Body @NotNull ReadMsgReqBody body, @NotNull Continuation<? super IMResp<Boolean>> continuation);

    @POST("fist-im/question/get")
    @Nullable
    Object getQuestion(@Body @NotNull IDReq body, @NotNull Continuation<? super IMResp<QuestionItem>> continuation);

    @POST("fist-im/question/create")
    @Nullable
    Object createQuestion(@Body @NotNull CreateQuestionReq body, @NotNull Continuation<? super IMResp<Long>> continuation);

    @POST("fist-im/question/search")
    @Nullable
    Object searchQuestion(@Body @NotNull SearchQuestionReqBody body, @NotNull Continuation<? super IMResp<Records<QuestionItem>>> continuation);

    @POST("fist-im/rating/create")
    @Nullable
    Object createRating(@Body @NotNull RatingReqBody body, @NotNull Continuation<? super IMResp<Long>> continuation);

    @POST("fist-im/file/uploadFile")
    @Nullable
    Object uploadFile(@Query("filename") @NotNull String filename, @Body @NotNull MultipartBody fileBody, @NotNull Continuation<? super IMResp<UploadFileResp>> continuation);

}
