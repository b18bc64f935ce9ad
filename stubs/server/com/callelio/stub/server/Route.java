// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
package com.callelio.stub.server;

/** One endpoint: a Map/List/POJO reply is sent as JSON, a String as HTML, a byte[] as a file. */
@FunctionalInterface
public interface Route {
    Object handle(Req req) throws Exception;
}
