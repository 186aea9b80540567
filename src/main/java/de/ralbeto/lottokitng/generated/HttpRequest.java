/*
 * Describes one HTTP request as a set of properties held in native code: URL, method, body, auth
 * user and password, headers and multipart data. create(url) returns a request built by a native
 * factory. Every CppProxy getter and setter then forwards to a native method keyed by the object's
 * handle, so the Java object stores no request state of its own. A request is filled in through
 * its setters and then handed to HttpService together with a response handler.
 */
package de.ralbeto.lottokitng.generated;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Plain Java/C++ class for launching a HTTP request. */
public abstract class HttpRequest {

    public static native HttpRequest create(String url);

    /**
     * Sets one header at a time by key; the headers are read back together through headers(),
     * which has no matching bulk setter.
     */
    public abstract void setHeader(String key, String value);

    public abstract String url();
    public abstract void setUrl(String url);

    public abstract String method();
    public abstract void setMethod(String method);

    public abstract String body();
    public abstract void setBody(String body);

    public abstract String authUser();
    public abstract void setAuthUser(String authUser);

    public abstract String authPassword();
    public abstract void setAuthPassword(String authPassword);

    /**
     * Multipart data maps a String key to raw bytes, and it is read and replaced as a whole map
     * rather than entry by entry.
     */
    public abstract HashMap<String, byte[]> multiPartData();
    public abstract void setMultiPartData(HashMap<String, byte[]> multiPartData);

    public abstract HashMap<String, String> headers();

    public static class CppProxy extends HttpRequest
    {
        /**
         * Native reference for the request. Each forwarding method below passes it as the first
         * argument, so the native call acts on this request and no other.
         */
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void setHeader(String key, String value)
        {
            // Because state stays native, a value set here is read back by the matching getter
            // through another native call, not from a Java field.
            native_setHeader(this.nativeRef, key, value);
        }
        private native void native_setHeader(long _nativeRef, String key, String value);

        @Override
        public String url()
        {
            return native_url(this.nativeRef);
        }
        private native String native_url(long _nativeRef);

        @Override
        public void setUrl(String url)
        {
            native_setUrl(this.nativeRef, url);
        }
        private native void native_setUrl(long _nativeRef, String url);

        @Override
        public String method()
        {
            return native_method(this.nativeRef);
        }
        private native String native_method(long _nativeRef);

        @Override
        public void setMethod(String method)
        {
            native_setMethod(this.nativeRef, method);
        }
        private native void native_setMethod(long _nativeRef, String method);

        @Override
        public String body()
        {
            return native_body(this.nativeRef);
        }
        private native String native_body(long _nativeRef);

        @Override
        public void setBody(String body)
        {
            native_setBody(this.nativeRef, body);
        }
        private native void native_setBody(long _nativeRef, String body);

        @Override
        public String authUser()
        {
            return native_authUser(this.nativeRef);
        }
        private native String native_authUser(long _nativeRef);

        @Override
        public void setAuthUser(String authUser)
        {
            native_setAuthUser(this.nativeRef, authUser);
        }
        private native void native_setAuthUser(long _nativeRef, String authUser);

        @Override
        public String authPassword()
        {
            return native_authPassword(this.nativeRef);
        }
        private native String native_authPassword(long _nativeRef);

        @Override
        public void setAuthPassword(String authPassword)
        {
            native_setAuthPassword(this.nativeRef, authPassword);
        }
        private native void native_setAuthPassword(long _nativeRef, String authPassword);

        @Override
        public HashMap<String, byte[]> multiPartData()
        {
            // To change multipart data, pass a complete map to setMultiPartData; the getter and
            // the setter each exchange the whole map in a single native call.
            return native_multiPartData(this.nativeRef);
        }
        private native HashMap<String, byte[]> native_multiPartData(long _nativeRef);

        @Override
        public void setMultiPartData(HashMap<String, byte[]> multiPartData)
        {
            native_setMultiPartData(this.nativeRef, multiPartData);
        }
        private native void native_setMultiPartData(long _nativeRef, HashMap<String, byte[]> multiPartData);

        @Override
        public HashMap<String, String> headers()
        {
            // Headers come back as one map from a single native call; this is where values set
            // through setHeader are read.
            return native_headers(this.nativeRef);
        }
        private native HashMap<String, String> native_headers(long _nativeRef);
    }
}
