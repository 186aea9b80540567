/*
 * Sends requests described by HttpRequest through OkHttp and hands the status code and response
 * bytes to a callback posted to the UI thread. Both public entry points route into the private
 * executeRequest, which builds a pinned client, adds optional Basic auth and caller headers, and
 * picks a multipart, raw or empty body. The call is enqueued asynchronously, so results arrive
 * through the OkHttp callback rather than a return value.
 */
package de.ralbeto.cleverlotto.app.components.network.http

import android.util.Base64
import de.ralbeto.lottokitng.generated.HttpDataResponseHandler
import de.ralbeto.lottokitng.generated.HttpRequest
import de.ralbeto.lottokitng.generated.HttpResponseHandler
import de.ralbeto.lottokitng.generated.HttpService
import eu.ralbeto.appkit.helper.FKHelper
import eu.ralbeto.appkit.helper.FKLog
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CertificatePinner
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class HttpServiceImpl : HttpService {

    override fun executeRequest(httpRequest: HttpRequest, httpResponseHandler: HttpResponseHandler) {
        // The bytes are decoded with the platform default charset before reaching the text
        // handler.
        executeRequest(httpRequest, fun(responseCode, data) = httpResponseHandler.handleResponse(responseCode, String(data)))
    }

    override fun executeDataRequest(httpRequest: HttpRequest, httpDataResponseHandler: HttpDataResponseHandler) {
        executeRequest(httpRequest, fun(responseCode, data) = httpDataResponseHandler.handleResponse(responseCode, data))
    }

    private fun executeRequest(httpRequest: HttpRequest, responseHandlerFunction: (responseCode:Int, data:ByteArray) -> Unit) {
        // Each host is listed with two pins, and OkHttp accepts a connection when any pin for that
        // host matches the certificate chain; hosts not listed are not pinned.
        val certificatePinner = CertificatePinner.Builder()
                .add("api.dev.service.example","sha256/lFb5WHjvA3QYu3Dl0Iyosfh0+5pJTgN6W/Jn+KNY8aA=")
                .add("api.staging.service.example", "sha256/Ry2JvgyZNdPz+BulZPCCee9zEEK0uwXmMb7k9XCxjvs=")
                .add("api.prod.service.example", "sha256/haToe6OzPk6kouwTk9RmDOrmMkQszcgPfcHby+alogw=")
                .add("api.service.example", "sha256/haToe6OzPk6kouwTk9RmDOrmMkQszcgPfcHby+alogw=")
                .add("api.dev.service.example","sha256/JkXoRND2zFiZ3DNUTOUI1R8KhX59imOI02iWsORRPes=")
                .add("api.staging.service.example", "sha256/iQiG8VN8cRkHrZYuik1UOB1YlUBBgiM8H5Vohhu+r0E=")
                .add("api.prod.service.example", "sha256/BuntsOBc0Enz5LpaCWdJYwcOKvb+wh3KgVCFeNgFzsI=")
                .add("api.service.example", "sha256/BuntsOBc0Enz5LpaCWdJYwcOKvb+wh3KgVCFeNgFzsI=")
                .build()

        // A new client is built on every call, so connections and pools are not shared between
        // requests.
        val client = OkHttpClient.Builder().certificatePinner(certificatePinner).build()
        val request = Request.Builder()

        request.url(httpRequest.url())

        // Both values must be non-empty; for example user "a" and password "b" become "a:b", sent
        // as "Basic YTpi". NO_WRAP keeps a line break out of the header value.
        if (httpRequest.authUser().isNotEmpty() && httpRequest.authPassword().isNotEmpty()) {
            val concat = "${httpRequest.authUser()}:${httpRequest.authPassword()}"
            val base64 = Base64.encodeToString(concat.toByteArray(), Base64.NO_WRAP)
            request.addHeader("Authorization", "Basic $base64")
        }

        // addHeader appends rather than replaces, so a caller-supplied Authorization header is
        // sent alongside the Basic one.
        for ((k, v) in httpRequest.headers()) {
            request.addHeader(k, v)
        }

        var requestBody: RequestBody? = null

        // Any multipart data takes precedence, and the plain body is then ignored.
        if (httpRequest.multiPartData().isEmpty()) {
            if (httpRequest.body().isNotEmpty()) {
                var contentType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
                // The lookup matches the exact key "Content-Type"; an unparseable value leaves the
                // media type null.
                if (httpRequest.headers().containsKey("Content-Type")) {
                    contentType = httpRequest.headers()["Content-Type"]!!.toMediaTypeOrNull()
                }
                requestBody = httpRequest.body().toByteArray().toRequestBody(contentType)
            }
        } else {
            val builder = MultipartBody.Builder()
            for (part in httpRequest.multiPartData()) {
                // Every part is labelled image.jpg and image/jpeg regardless of its actual bytes.
                builder.addFormDataPart(part.key, "image.jpg", part.value.toRequestBody("image/jpeg".toMediaTypeOrNull()))
            }
            builder.setType(MultipartBody.FORM)
            requestBody = builder.build()
        }

        // OkHttp throws IllegalArgumentException here if a method such as POST gets a null body or
        // GET gets a non-null one.
        request.method(httpRequest.method(), requestBody)

        client.newCall(request.build()).enqueue(object : Callback {
            // The 503 here is produced locally, not sent by a server.
            override fun onFailure(call: Call, e: IOException) {
                FKLog.w("Error executing HTTP request", e)
                // Network failures are reported as 503 with the error message as body
                val data = e.message?.toByteArray() ?: "".toByteArray()
                // As in onResponse, the handler is posted to the UI thread.
                FKHelper.runOnUIThread(Runnable { responseHandlerFunction(503, data) })
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read fully on OkHttp's worker thread before posting, and non-2xx
                // codes are passed through unchanged.
                val data = response.body?.bytes() ?: ByteArray(0)
                FKLog.d(String.format(Locale.US, "HTTP response: %d (%s %s)", response.code, response.request.method, response.request.url.toString()))
                FKHelper.runOnUIThread(Runnable { responseHandlerFunction(response.code, data) })
            }
        })
    }

}
