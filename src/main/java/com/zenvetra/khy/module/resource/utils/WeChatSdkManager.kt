/*
 * Wraps one shared WeChat SDK handle for app payment and mini-program sharing. init stores the app
 * id, creates and registers the handle, and registers it again whenever the refresh broadcast
 * arrives. wechatPay and shareMiniProgram create the handle from the application context if it is
 * still null, and both return false when WeChat is not installed. For sharing, newBitmap paints
 * route, goods, price and loading time onto a 420x336 template through drawTitle and drawItem.
 * compressBitmap then turns the card into size-capped JPEG bytes, and buildTransaction tags the
 * request. api and wxId are mutable state read by every entry point.
 */
package com.zenvetra.khy.module.resource.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetra.driver.common.base.BaseApplication.Companion.sApp
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.model.entity.ThumbInfo

import java.io.ByteArrayOutputStream

/**
 * 描述：微信支付、小程序分享管理器
 */
object WeChatSdkManager {

    /**
     * Stays null until init, wechatPay or shareMiniProgram creates it, and every request is sent
     * through this one instance.
     */
    var api: IWXAPI? = null
    /**
     * Set by init and read later: by the broadcast receiver when it registers again, and by the
     * lazy creation in both send methods.
     */
    var wxId: String = ""


    /**
     * 微信SDK API初始化
     * @param appContext
     * @param appId    申请的微信API id
     */
    fun init(appContext: Context, appId: String) {
        this.wxId = appId
        api = WXAPIFactory.createWXAPI(appContext, appId, true)
        // Registers once now, and the receiver below registers again on each refresh broadcast,
        // reading wxId at broadcast time, so a later init changes the id it uses.
        api?.registerApp(this.wxId)
        val appRegisterReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                api?.registerApp(wxId)
            }
        }
        appContext.registerReceiver(appRegisterReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    /**
     * 发起微信支付
     * @param appId
     * @param partnerId
     * @param prepayId
     * @param packageValue
     * @param nonceStr
     * @param timeStamp
     * @param sign   签名值
     * @return 未安装微信时返回false
     */
    fun wechatPay(
        appId: String, partnerId: String, prepayId: String,
        packageValue: String = "Sign=WXPay",
        nonceStr: String,
        timeStamp: String,
        sign: String,
    ): Boolean {
        // Lazy creation lets payment run without init, using the application context and whatever
        // wxId currently holds.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(sApp, wxId, true)
        }
        // The check gates the request, returning false when WeChat is missing. The result of
        // sendReq is not checked, so a true return only means the installed check passed.
        val isApp = api?.isWXAppInstalled ?: true
        if (!isApp) return false

        // Every field is copied from the caller unchanged; only packageValue has a default,
        // "Sign=WXPay".
        val payRequest = PayReq()
        payRequest.appId = appId
        payRequest.partnerId = partnerId
        payRequest.prepayId = prepayId
        payRequest.packageValue = packageValue
        payRequest.nonceStr = nonceStr
        payRequest.timeStamp = timeStamp
        payRequest.sign = sign

        api?.sendReq(payRequest)
        return true
    }

    /**
     * 分享小程序
     * @param miniProgramId
     * @param miniprogramType
     * @param path 小程序路径
     * @param title 微信内分享标题
     * @param description 微信内分享文本
     * @param thumbInfo 图片文本信息
     * @return
     */
    fun shareMiniProgram(
        miniProgramId: String = "YOUR_MINI_PROGRAM_ID",
        miniprogramType: Int = 0,
        path: String = "",
        title: String = "好友向你推荐了一条新货源",
        description: String = "好友向你推荐了一条新货源",
        thumbInfo: ThumbInfo? = null
    ): Boolean {
        // Same lazy creation as wechatPay, so sharing also works without init.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(sApp, wxId, true)
        }
        val isApp = api?.isWXAppInstalled ?: true
        if (!isApp) return false

        val miniProgram = WXMiniProgramObject().apply {
            this.webpageUrl = "https://www.cargo-portal.example" // 兼容低版本的网页链接
            this.miniprogramType = miniprogramType// 正式版:0，测试版:1，体验版:2
            this.userName = miniProgramId       // 小程序原始ID
            this.path = path                 // 小程序页面路径
            this.withShareTicket = true
        }
        // A null thumbInfo uses the default image. Otherwise the generated card is used, falling
        // back to the default when newBitmap returns null after an exception.
        val bmp: Bitmap = if (thumbInfo == null) {
            BitmapFactory.decodeResource(sApp.resources, R.mipmap.wx_share_default)
        } else {
            val appContext: Context = sApp.applicationContext
            newBitmap(appContext, thumbInfo)
                ?: BitmapFactory.decodeResource(
                    sApp.resources,
                    R.mipmap.wx_share_default
                )
        }

        val msg = WXMediaMessage(miniProgram).apply {
            this.title = title                     // 小程序消息title
            this.description = description               // 小程序消息desc
            // Holds JPEG bytes from compressBitmap, shrunk toward its 128 KB default cap.
            this.thumbData = compressBitmap(bmp)
        }

        val req = SendMessageToWX.Req().apply {
            // Produces "miniProgram" followed by the current epoch milliseconds.
            this.transaction = buildTransaction("miniProgram")
            this.message = msg
            this.scene = SendMessageToWX.Req.WXSceneSession  // 目前只支持会话
        }
        // Unlike wechatPay, this returns sendReq's own result, and false when api is null.
        return api?.sendReq(req) ?: false
    }

    /**
     * Builds the share card: the template, the from and to titles along the top, and three
     * labelled rows below them. Any exception, for example a missing font asset, returns null so
     * the caller can substitute the default image.
     */
    fun newBitmap(context: Context, thumbInfo: ThumbInfo): Bitmap? {
        var image: Bitmap
        try {
            var template = BitmapFactory.decodeResource(context.resources, R.mipmap.wx_share_template)
                // Forces the template to 420x336 so that the fixed coordinates used below line up
                // with it.
                if (template.width != 420 || template.height != 336) {
                    template = Bitmap.createScaledBitmap(template, 420, 336, true)
                }
            // 创建一个新的空位图，420x336为背景尺寸，必须和模板图片相同
            image = Bitmap.createBitmap(
                context.resources.displayMetrics, 420, 336,
                Bitmap.Config.ARGB_8888
            )

            // 创建画布
            val canvas = Canvas(image)
            // The template is drawn first so that all text lands on top of it.
            canvas.drawBitmap(template, 0f, 0f, null)

            // 地区单行文本画笔
            val typeface = Typeface.createFromAsset(context.assets, "fonts/iconfont.ttf")
            val boldTypeface = Typeface.create(typeface, Typeface.BOLD)
            val normalTypeface = Typeface.create(typeface, Typeface.NORMAL)
            val textColorPrimary = Color.parseColor("#673100")//地点字体颜色
            val textPadding = 1.0f      //画笔排版缩放比例
            val textScale = 1.0096154f  //模板尺寸缩放比例
            val textSellAreaPaint = TextPaint()
            textSellAreaPaint.isAntiAlias = true
            textSellAreaPaint.textAlign = Paint.Align.CENTER
            // Every size and coordinate is multiplied by textScale*textPadding. With textPadding
            // at 1.0 the factor is textScale, so this size is 32 × 1.0096154 ≈ 32.31 px.
            textSellAreaPaint.textSize = 32 * textScale * textPadding
            textSellAreaPaint.color = textColorPrimary//地点字体颜色
            textSellAreaPaint.typeface = boldTypeface
            //地区多行文本画笔
            val textBuyAreaPaint = TextPaint()
            textBuyAreaPaint.isAntiAlias = true
            textBuyAreaPaint.textAlign = Paint.Align.CENTER//地点对齐方式
            textBuyAreaPaint.textSize = 24 * textScale * textPadding
            textBuyAreaPaint.color = textColorPrimary//地点字体颜色
            textBuyAreaPaint.typeface = boldTypeface


            //货物
            val textColorSecondary = Color.parseColor("#808080")//标签字体颜色
            val textColorThird = Color.parseColor("#333333")  //内容字体颜色

            val textNamePaint = TextPaint()
            textNamePaint.isAntiAlias = true
            textNamePaint.textAlign = Paint.Align.CENTER//标签对齐方式
            textNamePaint.textSize = 20 * textScale * textPadding
            textNamePaint.color = textColorSecondary
            textNamePaint.typeface = normalTypeface

            val textInfoPaint = TextPaint()
            textInfoPaint.isAntiAlias = true
            textInfoPaint.textSize = 20 * textScale * textPadding
            textInfoPaint.color = textColorThird
            textInfoPaint.typeface = normalTypeface

            //始发地
            drawTitle(
                canvas,
                textSellAreaPaint,
                textBuyAreaPaint,
                thumbInfo.from,
                36 * textScale * textPadding,
                textScale * textPadding
            )
            //到达地
            drawTitle(
                canvas,
                textSellAreaPaint,
                textBuyAreaPaint,
                thumbInfo.to,
                228 * textScale * textPadding,
                textScale * textPadding
            )
            //货物名称
            drawItem(
                canvas,
                textNamePaint,
                textInfoPaint,
                "货物：",
                thumbInfo.goodsName.replace("\n", ""),
                171 * textScale * textPadding,
                textScale * textPadding
            )
            //货物运费
            drawItem(
                canvas,
                textNamePaint,
                textInfoPaint,
                "运价：",
                thumbInfo.goodsPrice.replace("\n", ""),
                207 * textScale * textPadding,
                textScale * textPadding
            )
            //装货时间
            drawItem(
                canvas,
                textNamePaint,
                textInfoPaint,
                "装货：",
                thumbInfo.loadTime.replace("\n", ""),
                243 * textScale * textPadding,
                textScale * textPadding
            )
        } catch (e: Exception) {
            // Any failure during drawing ends here, and shareMiniProgram then uses the default
            // thumbnail.
            e.printStackTrace()
            return null
        }
        return image
    }

    /**
     * 画item（货物、运费）
     *
     * @param canvas
     * @param textLabelPaint
     * @param textInfoPaint
     * @param label
     * @param txt
     * @param startY
     * @param textPadding
     */
    private fun drawItem(
        canvas: Canvas,
        textLabelPaint: TextPaint, textInfoPaint: TextPaint,
        label: String, txt: String,
        startY: Float, textPadding: Float
    ) {
        val dollarRect = Rect()
        var txtValue: String

        // 测量字符串label所占区域的大小
        textLabelPaint.getTextBounds(label, 0, label.length, dollarRect)
        val opsClipBounds = Rect()
        // The bounds' midpoint is measured from the baseline and is negative for text drawn above
        // it. Adding it to startY + 22*s raises the row's baseline by about half the label's
        // height.
        val dollarCenterY = (dollarRect.top + dollarRect.bottom) / 2.0f
        val dollarCenterX = (dollarRect.left + dollarRect.right) / 2.0f
        val labelMatchY = startY + 22 * textPadding
        val wordMy = dollarCenterY + labelMatchY
        val labelMatchX = 45 * textPadding
        // The label paint is centre-aligned, so adding the bounds midpoint to 45*s puts the
        // label's left edge near 45*s.
        val wordMx = dollarCenterX + labelMatchX
        val brascline = dollarRect.width()
        // This is the width left for content before x = 375*s. With s = 1.0096154 and a 60 px
        // label: 378.61 − 45.43 − 60 ≈ 273.2, and the layout below receives 273.
        val restline = 375 * textPadding - labelMatchX - brascline
        textInfoPaint.getTextBounds(txt, 0, txt.length, opsClipBounds)
        // 内容超出剩余宽度时只保留第一行并加省略号
        if (opsClipBounds.width() > restline) {
            txtValue = txt
            val layout = StaticLayout(
                txtValue, textInfoPaint, restline.toInt(), Layout.Alignment.ALIGN_NORMAL,
                1.2f, 0.0f, true
            )
            if (layout.lineCount > 1) {
                // getLineEnd(0) − 1 cuts just before the last character of the first wrapped line,
                // then "..." is appended. Content that still fits on one line keeps its full text.
                txtValue = txt.subSequence(0, layout.getLineEnd(0) - 1).toString() + "..."
            }
        } else {
            txtValue = txt
        }
        canvas.drawText(label, wordMx, wordMy, textLabelPaint)
        val dollarRight = dollarRect.width()
        // Content starts right after the label's measured width and is left-aligned, because
        // textInfoPaint keeps the default alignment.
        canvas.drawText(txtValue, labelMatchX + dollarRight, wordMy, textInfoPaint)
    }

    /**
     * 画title（始发地、到达地）
     *
     * @param canvas
     * @param textSellAreaPaint
     * @param textBuyAreaPaint
     * @param txt
     * @param startY
     * @param textPadding
     */
    private fun drawTitle(
        canvas: Canvas,
        textSellAreaPaint: TextPaint,
        textBuyAreaPaint: TextPaint,
        txt: String,
        startY: Float,
        textPadding: Float
    ) {
        // opsPos + tempString sets the vertical centre line at (39+47)*s ≈ 86.8 px. startY is used
        // horizontally, plus 76*s: the from title centres near (36+76)*s ≈ 113.1 and the to title
        // near (228+76)*s ≈ 306.9.
        val opsPos = 39 * textPadding
        val str2 = txt
        val tempString = 47 * textPadding
        // 测量字符串所占区域的大小
        val detect = Rect()
        textSellAreaPaint.getTextBounds(str2, 0, str2.length, detect)
        val validity = 132 * textPadding
        // The text switches to the 24-size wrapping paint when, at the bold 32 size, it is wider
        // than 132*s ≈ 133.3 px or taller than 68*s ≈ 68.7 px.
        if (detect.width() > validity || detect.height() > 68 * textPadding) {
            var layout = StaticLayout(
                str2, textBuyAreaPaint, validity.toInt(),
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, true
            )
            // With three or more lines, the text is cut just before the last character of line
            // two, "..." is appended, and the result is laid out again, so the block comes from
            // the first two lines.
            if (layout.lineCount >= 3) {
                val str3 = str2.subSequence(0, layout.getLineEnd(1) - 1)
                layout = StaticLayout(
                    "$str3...", textBuyAreaPaint, validity.toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, true
                )
            }
            val offsetX = 76 * textPadding
            // Subtracting half the layout height centres the wrapped block vertically on the 86.8
            // px line.
            canvas.translate(startY + offsetX, opsPos + tempString - layout.height / 2)
            layout.draw(canvas)
            canvas.save()
            // This reverse translation undoes the offset, so later drawing (the other title and
            // the item rows) uses template coordinates again.
            canvas.translate(0.0f - startY - offsetX, 0.0f - opsPos - tempString + layout.height / 2)
        } else {
            // Subtracting the bounds midpoint from the target y puts the single line's visual
            // centre on the 86.8 px line.
            val heightY = (detect.top + detect.bottom) / 2.0f
            val tempY = tempString - heightY
            canvas.drawText(str2, startY + 76 * textPadding, opsPos + tempY, textSellAreaPaint)
        }
    }

    /**
     * @param bitmap
     * @param maxSize 压缩后图片的最大字节数，默认128k
     * @return
     */
    fun compressBitmap(bitmap: Bitmap, maxSize: Int = 32 * 1024 * 4): ByteArray? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // JPEG quality steps through 100, 95, … 5, and the first encoding at or under maxSize is
        // returned. If none fits, the quality-5 bytes are returned even though they are over the
        // cap. The default maxSize is 32*1024*4 = 131072 bytes.
        var quality = 100
        var array: ByteArray? = null

        //循环判断压缩后图片是否大于maxSize,大于继续压缩
        do {
            // The reset leaves only the current attempt in the buffer, so the size check measures
            // one encoding.
            byteArrayOutputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            array = byteArrayOutputStream.toByteArray()
            if (array.size <= maxSize) break
            quality -= 5
        } while (quality > 0)

        try {
            byteArrayOutputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return array
    }

    /**
     * 生成一个用于唯一标识一个请求的transaction字符串
     * @param type
     * @return
     */
    private fun buildTransaction(type: String): String {
        // Two calls within the same millisecond with the same type return identical strings.
        return type + System.currentTimeMillis()
    }
}
