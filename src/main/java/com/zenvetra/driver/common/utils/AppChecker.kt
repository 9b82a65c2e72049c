/*
 * Runtime integrity checks for the app, built from top-level functions that each probe one signal:
 * class lookups, call-stack frames, a system property, an environment variable, a shell command,
 * file paths, reflective calls, signing certificates and application flags. Most of the lookup
 * keys come from NativeDetect, so these functions decide only how its answers are read. Most
 * checkN functions return 1 on a hit and 0 otherwise, and check12 returns -1 on error. Several of
 * them (check6 and check13 to check18) end the process themselves on a hit. Root detection is
 * assembled by isDeviceRooted from four private helpers. No state is shared, so the calls can run
 * in any order.
 */
package com.zenvetra.driver.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Process
import android.system.Os
import com.android.appcenter.NativeDetect
import com.jrummyapps.android.shell.Shell
import com.tencent.bugly.crashreport.CrashReport
import dalvik.system.DexClassLoader
import de.robv.android.xposed.XposedBridge
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.lang.reflect.Modifier
import java.security.MessageDigest
import java.util.Locale
import kotlin.system.exitProcess

//Xposed服务校验
fun testClassLoader(clazz:String):Boolean{
    // Class.forName runs first and throws when the class is missing, so the system class loader is
    // reached only after the first lookup has succeeded.
    try {
        var clz=Class.forName(clazz);
        var classLoader = ClassLoader.getSystemClassLoader();
        var clazz = classLoader.loadClass(clazz);
        return true;
    } catch (e:ClassNotFoundException) {
        return e.message ==null//异常信息为null时仍视为存在
    }
}

/**
 * Calls XposedBridge directly and reports true if the call completes. Any Throwable, such as a
 * NoClassDefFoundError when the class is absent at runtime, gives false.
 */
fun testUseClassDirectly():Boolean{
    try {
        XposedBridge.log("check")
        return true
    }catch (t:Throwable){
        return false
    }
}

//Xposed程序校验1
fun check1():Int{
    //检测过类加载年来确定xposed框架存在标志，同时加上直接使用XPosed类,防止使用法术绕过类加载检测
    return if(testClassLoader("de.robv.android.xposed.XposedHelpers") || testUseClassDirectly())1 else 0
}

//Xposed框架文件“碎片”检测
fun check2():Int{
    // isDangerous is set only after all four forName/loadClass pairs succeed. The first missing
    // class jumps to the catch, so a result of 1 needs every class to be present.
    var isDangerous=false
    try {
        var classLoader = ClassLoader.getSystemClassLoader();
        //检测是否存在XPosed框架的碎片
        Class.forName(NativeDetect.vrt())
        var loadClass1 = classLoader.loadClass(NativeDetect.vrt());

        Class.forName(NativeDetect.ne())
        var loadClass2 = classLoader.loadClass(NativeDetect.ne());

        Class.forName(NativeDetect.ip())
        var loadClass3 = classLoader.loadClass(NativeDetect.ip());

        Class.forName(NativeDetect.vm())
        var loadClass4 = classLoader.loadClass(NativeDetect.vm());
        isDangerous=true
    } catch (e:ClassNotFoundException) {
    }
    return if(isDangerous)1 else 0
}

//XPosed关键方法被调用校验3
fun check3():Int{
    try {
        // Throwing and catching a fresh exception captures the current call stack. Each frame's
        // class name is then compared for exact equality with NativeDetect.xpb(), whereas
        // isXposedActive uses a substring match.
        throw Exception()
    } catch (e:Exception) {
        var stacks = e.stackTrace;
        for (tmp in stacks){
            //若调用栈中存在特征类,说明XPosed框架被调用
            if(NativeDetect.xpb() == tmp.className){
                return 1
            }
        }
        return 0
    }
}

//Xposed框架文件“碎片”检测4
fun check4():Int{
    var isDangerous=false
    try {
        var classLoader = ClassLoader.getSystemClassLoader();
        Class.forName(NativeDetect.vc())
        var loadClass5 = classLoader.loadClass(NativeDetect.vc());
        isDangerous=true
    } catch (e:ClassNotFoundException) {
    }
    return if(isDangerous)1 else 0
}

//反射方式检测方法是否为native5
fun check5():Int{
    return try {
        // Looks up a declared no-argument method on Throwable by the name from NativeDetect.gST()
        // and gives 1 when that method is native. If no such method exists, the stack trace is
        // printed and the result is 0.
        var declaredMethod= Throwable::class.java.getDeclaredMethod(NativeDetect.gST())
        if(Modifier.isNative(declaredMethod.modifiers))1 else 0
    } catch (e:NoSuchMethodException) {
        e.printStackTrace();
        0
    }
}

//检测系统属性6
fun check6():Int{
    // Any non-null value of the property counts as a hit. On a hit the process sends itself
    // SIGKILL before the return statement.
    val netWork = System.getProperty(NativeDetect.pxv())
    var proxy=if(netWork!=null)1 else 0
    if(proxy==1){
        Process.sendSignal(Os.getpid(), Process.SIGNAL_KILL);
    }
    return proxy
}

//进程安全检测7
fun check7():Int{
    var detect=0;
    // Runs the command through a shell and checks each stdout line for either of two substrings
    // from NativeDetect.
    var cd = Shell.SH.run(NativeDetect.cd())
    // A null output list throws NullPointerException at o!!. The result is 1 only if a line
    // matched and cd.isSuccessful is also true.
    var o = cd.stdout as List<*>? ;
    var detected = false
    for (line in o!!) {
        if((line as String).contains(NativeDetect.xp1())||line.contains(NativeDetect.xp2())){
            detected=true
        }
    }
    return if(cd.isSuccessful && detected)1 else detect
}

/**
 * Reads a private field of the PackageManager, named by NativeDetect.pm(), and passes its runtime
 * class name to NativeDetect.checkPMProxy. A positive answer runs the check13 stack scan.
 * Otherwise the native k is used on API 28 (P) and later, and k28 below that. The result is only
 * printed, and exceptions are sent to the crash reporter.
 */
fun checkPMProxy(context:Context, packageManagerPf: Int) {
    try {
        var pm = context.packageManager;
        var declaredField = pm.javaClass.getDeclaredField(NativeDetect.pm());
        declaredField.isAccessible = true;
        var name = declaredField.get(pm).javaClass.name;
        val result = if(NativeDetect.checkPMProxy(name) > 0){
            check13()
        }else{
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.P){
                NativeDetect.k(context, packageManagerPf)
            }else{
                NativeDetect.k28(context, packageManagerPf)
            }
        }
        println("result: $result")
    } catch (e:Exception) {
        e.printStackTrace()
        CrashReport.postCatchedException(e);
    }
}

//Xposed版本号安全检测8
fun check8():Int{
    // Any Throwable from the native call, including linkage errors, maps to 0.
    return try {
        if(NativeDetect.detectXposed())1 else 0;
    } catch (e:Throwable) {
        e.printStackTrace();
        0
    }
}
//环境变量检测9
fun check9():Int{
    var detect=0;
    try{
        // A missing variable leaves detect at 0. A hit requires the value to contain the substring
        // from NativeDetect.xsB().
        val s = System.getenv(NativeDetect.cp());
        if(s!=null)if(s.contains(NativeDetect.xsB()))detect=1;
    }catch (e:NullPointerException){

    }
    return detect;
}
//特征类加载检测10
fun check10():Int{
    return if(testClassLoader(NativeDetect.eg())) 1 else 0
}

//反射调用检测11
fun check11():Int{
    var errorDetect=false
    try {
        // Calls the static method g() to obtain an object, then invokes ka() on it. Completing
        // both calls gives 1, and any Throwable along the way gives 0.
        var amz = Class.forName(NativeDetect.vam());
        amz.getDeclaredMethod(NativeDetect.ka()).invoke(amz.getDeclaredMethod(NativeDetect.g()).invoke(null));
        errorDetect=false
    }
    catch (t:Throwable) {
        errorDetect=true
    }
    return if(errorDetect) 0 else 1
}

//Root权限安全检测12
fun check12():Int {
    return try {
        return if (isDeviceRooted()) {
            1
        } else 0
    } catch (t: Throwable) {
        t.printStackTrace()
        //返回未知错误
        -1
    }
}

//调用栈特征检测13,命中则结束进程
fun check13():Int{
    // On the first frame that NativeDetect.c accepts, the process is killed. The result is 0 only
    // when no frame matches.
    for (traceElement in Throwable().stackTrace) {
        val className = traceElement.className
        if (className != null && NativeDetect.c(className) > 0) {
            Process.killProcess(Process.myPid())
            return 1
        }
    }
    return 0
}

//调用栈特征检测14,命中则结束进程
fun check14():Int{
    for (traceElement in Throwable().stackTrace) {
        val className = traceElement.className
        if (className != null && NativeDetect.s(className) > 0) {
            Process.killProcess(Process.myPid())
            Runtime.getRuntime().exit(0)
            return 1
        }
    }
    return 0
}

//调用栈特征检测15,命中则结束进程
fun check15():Int{
    // exitProcess has type Nothing, so a matching frame never reaches the return. Only the
    // fall-through value 0 can come back.
    for (traceElement in Throwable().stackTrace) {
        val className = traceElement.className
        if (className != null && NativeDetect.v(className) > 0) {
            Process.sendSignal(Os.getpid(), Process.SIGNAL_KILL)
            Runtime.getRuntime().exit(0)
            exitProcess(0)
        }
    }
    return 0
}

//调用栈特征检测16,命中则结束进程
fun check16():Int{
    for (traceElement in Throwable().stackTrace) {
        val className = traceElement.className
        if (className != null && NativeDetect.e(className) > 0) {
            Process.sendSignal(Os.getpid(), Process.SIGNAL_KILL)
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }
    return 0
}

//特征类加载检测17,存在则结束进程
fun check17():Int{
    // If the class resolves, the process is killed. The try branch therefore never yields a value,
    // and only the catch's 0 can be returned.
    return try {
        Class.forName(NativeDetect.ip())
        ClassLoader.getSystemClassLoader().loadClass(NativeDetect.ip())
        Process.sendSignal(Os.getpid(), Process.SIGNAL_KILL)
        Process.killProcess(Process.myPid())
        exitProcess(0)
    } catch (e:ClassNotFoundException) {
        0
    }
}

//特征类加载检测18,存在则结束进程
fun check18():Int{
    return try {
        Class.forName(NativeDetect.vm())
        ClassLoader.getSystemClassLoader().loadClass(NativeDetect.vm())
        Process.sendSignal(Os.getpid(), Process.SIGNAL_KILL)
        Process.killProcess(Process.myPid())
        exitProcess(0)
    } catch (e:ClassNotFoundException) {
        0
    }
}

//Root权限安全检测辅助Member checkRootMethod{1-4}
private fun checkRootMethod1():Boolean{
    // A hit means the build tags contain "test-keys".
    val buildTags = Build.TAGS
    return if (buildTags != null && buildTags.contains("test-keys")) true else false

}

private fun checkRootMethod2():Boolean{
    var su =  File("/system/app/Superuser.apk")
    return su.exists()
}

private fun checkRootMethod3():Boolean{
    // Returns true at the first of the eight paths that exists on disk.
    val paths = arrayOf(NativeDetect.s1(), NativeDetect.s2(),NativeDetect.s3(),NativeDetect.s4(),NativeDetect.s5(),NativeDetect.s6(),NativeDetect.s8(),NativeDetect.s9())
    for (path in paths) {
        if (File(path).exists()) return true
    }
    return false;
}

private fun checkRootMethod4():Boolean{
    // Runs a two-element command and treats any line of output as a hit. Any exec or read failure
    // gives false. The process is captured with also so that finally can close the reader and
    // destroy it.
    var process:java.lang.Process?=null
    var  reader:BufferedReader?=null;
    return try {
        reader = BufferedReader(InputStreamReader(Runtime.getRuntime().exec(
            arrayOf(NativeDetect.w1(), NativeDetect.s7())).also({ p -> process=p }).getInputStream()))
        reader!!.readLine() != null
    } catch (t:Throwable) {
        false
    }finally {
        try {
            reader?.close()
            process?.destroy()
        } catch (e:Throwable) {
        }
    }
}
//Root权限安全检测
fun isDeviceRooted():Boolean{
    // The helpers are evaluated left to right and stop at the first true. The external process in
    // checkRootMethod4 is started only when all three file-based checks fail.
    return checkRootMethod1() || checkRootMethod2() || checkRootMethod3()||checkRootMethod4()
}

//当前是否被Hook13
fun isXposedActive():Boolean{
    for (traceElement in Throwable().stackTrace) {
        // Uses substring containment, so any frame class name that includes the marker matches.
        if (traceElement.className != null && traceElement.className.contains(NativeDetect.xpb())) {
            return true
        }
    }
    return false
}
//XPosed版本号获取
inline fun getXposedVersion(context:Context):Int?{
    try {
        // Loads the jar at this fixed path into a DexClassLoader that uses the app-private "dex"
        // directory, then reflectively calls a static method. The result is null when the file is
        // absent or any Exception occurs.
        var file = File("/system/framework/XposedBridge.jar")
        if(file.exists()){
            val dexOpt: File = context.getDir("dex", 0)
            var apkClassLoader = DexClassLoader(file.path, dexOpt.path, null, ClassLoader.getSystemClassLoader())
            var xpb = apkClassLoader.loadClass(NativeDetect.xpb())
            var getXposedVersionMethod = xpb.getDeclaredMethod(NativeDetect.gxv())
            if (!getXposedVersionMethod.isAccessible) {
                getXposedVersionMethod.isAccessible = true
            }
            return getXposedVersionMethod.invoke(null) as Int?
        }
    } catch (e:Exception) {
    }
    return null
}

fun signatureCheck(context:Context):String{
    //获取包签名哈希值
    var packageName = NativeDetect.pm2(context);
    var signatureHashCode=""
    if(packageName!=null){
        var packageInfos = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        var signatures = packageInfos.signatures;
        signatureHashCode=(signatures?.get(0)?.toCharsString()?.hashCode() ?: 0).toString();
    }
    return signatureHashCode;
}
fun getInstalledXposedPackages(context:Context):ArrayList<PackageInfo> {
    // Collects packages whose manifest metadata contains the key "xposedmodule". Packages with no
    // applicationInfo or no metaData are skipped.
    var modules = ArrayList<PackageInfo>()
    var packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA)
    for (packageInfo in packs) {
        var xposedmodule = packageInfo.applicationInfo?.metaData?.containsKey("xposedmodule")
        if (xposedmodule == true) {
            modules.add(packageInfo)
        }
    }
    return modules
}
//Xposed检测安装校验14
fun isXposedInstallerAvailable(context:Context):Boolean{
    try {
        // True only if the package is installed and enabled. NameNotFoundException gives false.
        val info: ApplicationInfo = context.packageManager.getApplicationInfo(NativeDetect.itl(), 0)
        return info.enabled
    } catch (e:PackageManager.NameNotFoundException) {
        return false
    }

}

//app签名校验15
@SuppressLint("GetSignatures")
fun signatureAuthCheck(context:Context, packageSignaturePf: Int): Int {
    // API 28 and later read signingInfo.apkContentsSigners, and older versions read
    // GET_SIGNATURES. The first signer is hashed with SHA-1 and compared by NativeDetect.c5
    // against NativeDetect.ts(context). With no signers the process is killed, and exceptions are
    // reported with a result of -1.
    try {
        var signatures:Array<Signature>? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            signatures =
            context.packageManager.getPackageInfo(context.packageName,
            PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
        } else {
            signatures=context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            .signatures;
        }
        if(signatures!=null && signatures.isNotEmpty()){
            val sign = signatures[0].toByteArray()
            val md = MessageDigest.getInstance("SHA1")
            val publicKey = md.digest(sign)
            val hexString = StringBuffer()
            // 字节数组转换为 十六进制 数
            for (i in publicKey.indices) {
                // Masking with 0xFF removes the sign, so byte -1 becomes 255, giving "ff" and then
                // "FF". Byte 10 becomes "a", then "A", and is padded to "0A", so the output for
                // these two bytes is "0A:FF".
                val appendString: String = Integer.toHexString(0xFF and publicKey[i].toInt()).uppercase(Locale.US)
                if (appendString.length == 1) hexString.append("0")
                hexString.append(appendString)
                if (i != publicKey.lastIndex)hexString.append(":")
            }
            // check6 runs first and may kill the process before the native comparison takes place.
            check6()
            return NativeDetect.c5(hexString.toString(), NativeDetect.ts(context));
        }
        Process.killProcess(Process.myPid());
    } catch (e: Exception) {
        e.printStackTrace()
        CrashReport.postCatchedException(e);
    }
    return -1;
}

//应用标志位校验,结果与appSpec不一致返回1
 fun specCheck(contextWrapper:ContextWrapper, appSpec:String):Int{
     // Returns 1 for any difference between the string NativeDetect derives from the application
     // flags and appSpec, case included.
     return if(NativeDetect.specCheck(contextWrapper.applicationInfo.flags)!=appSpec)1 else 0;
 }

/**
 * Receiver form of [specCheck] for callers that hold the context, e.g. `activity.specCheck(spec)`.
 */
@JvmName("specCheckOf")
fun ContextWrapper.specCheck(appSpec: String): Int = specCheck(this, appSpec)
