/*
 * Builds the server side of line-based text messaging on top of CommonServer. Each constructor
 * lets the field initializers set the defaults (GB2312, Windows line ending when encoding,
 * automatic detection when decoding), and may store the port, idle time, client limit and codec
 * settings. It then builds a MINA TextLineCodecFactory from the three codec fields and installs a
 * TxtHandler given the current client limit and the user handler class. Both the codec and the
 * handler take their values at construction, so the order of steps inside each constructor
 * matters.
 */
package org.welbedex.network.text;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.welbedex.network.CommonServer;

/**
 * 文本型对象服务器端
 * 
 * 
 */
public class TxtServer extends CommonServer {

    /** 自动换行处理 **/
    public static final String Delimiter_AUTO    = LineDelimiter.AUTO.getValue();
    /** Windows风格换行处理 **/
    public static final String Delimiter_WINDOWS = LineDelimiter.WINDOWS.getValue();
    /** Linux/UNIX风格换行处理 **/
    public static final String Delimiter_UNIX    = LineDelimiter.UNIX.getValue();

    // 默认占位区域
    private String             charset           = "GB2312";
    /**
     * Line ending appended to each outgoing line unless a constructor overrides it.
     */
    private String             delimiter4encoding = Delimiter_WINDOWS;
    /**
     * Line ending style expected on incoming lines; AUTO lets the decoder accept the usual
     * endings.
     */
    private String             delimiter4decoding = Delimiter_AUTO;

    /**
     * 构造函数
     * 
     * @param port           服务器监听端口
     * @param idletime       数据交换空闲超时时间，单位：秒
     * @param maxclient      服务器支持的最大客户端上限
     * @param userhandler    用户级的数据处理自定义类
     */
    public TxtServer(int port, int idletime, int maxclient, Class<? extends TxtUserHandler> userhandler) {
        super();

        setPort(port);
        setIdletime(idletime);
        // This must come before the TxtHandler is created, because the handler receives the value
        // getMaxclient() returns at that moment.
        setMaxclient(maxclient);

        // 设置文本型消息编解码Factory
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getMaxclient(), userhandler));

    }

    /**
     * 构造函数
     * 
     * @param port                      服务器监听端口
     * @param idletime                  数据交换空闲超时时间，单位：秒
     * @param maxclient                 服务器支持的最大客户端上限
     * @param charset         编码类型
     * @param delimiter4decoding   解码时换行风格
     * @param delimiter4encoding   编码时换行风格
     * @param userhandler       用户级的数据处理自定义类
     */
    public TxtServer(int port, int idletime, int maxclient,
                     String charset, String delimiter4decoding, String delimiter4encoding,
                     Class<? extends TxtUserHandler> userhandler) {
        super();

        setPort(port);
        setIdletime(idletime);
        setMaxclient(maxclient);

        // The parameters list decoding before encoding, but TextLineCodecFactory expects encoding
        // first, so the call below swaps them back. Charset.forName throws for an illegal or
        // unsupported name, which aborts construction.
        this.charset = charset;
        this.delimiter4decoding = delimiter4decoding;
        this.delimiter4encoding = delimiter4encoding;

        // 设置文本型消息编解码Factory
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getMaxclient(), userhandler));
    }

    /**
     * 构造函数
     * 
     * @param port            服务器监听端口
     * @param userhandler               用户级的数据处理自定义类
     */
    public TxtServer(int port, Class<? extends TxtUserHandler> userhandler) {
        // Only the port is set; idle time and the client limit stay at CommonServer's defaults,
        // and that default limit is what the TxtHandler receives.
        super();

        setPort(port);

        // 设置文本型消息编解码Factory
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getMaxclient(), userhandler));
    }

    /**
     * 构造函数
     * 
     * @param port            服务器监听端口
     * @param charset                  编码类型
     * @param delimiter4decoding       解码时换行风格
     * @param delimiter4encoding       编码时换行风格
     * @param userhandler              用户级的数据处理自定义类
     */
    public TxtServer(int port,
                     String charset, String delimiter4decoding, String delimiter4encoding,
                     Class<? extends TxtUserHandler> userhandler) {
        // Same as the constructor above, but with caller-chosen charset and delimiters; idle time
        // and client limit stay at their defaults.
        super();

        setPort(port);

        this.charset = charset;
        this.delimiter4decoding = delimiter4decoding;
        this.delimiter4encoding = delimiter4encoding;

        // 设置文本型消息编解码Factory
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getMaxclient(), userhandler));
    }

    /**
     * 构造函数
     * 
     * @param userhandler               用户级的数据处理自定义类
     */
    public TxtServer(Class<? extends TxtUserHandler> userhandler) {
        // Sets neither port nor limits and relies entirely on CommonServer's defaults plus the
        // default codec settings.
        super();

        // 设置文本型消息编解码Factory
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getMaxclient(), userhandler));
    }

    /**
     * 获取编码格式
     * 
     * @return                          String：编码格式
     */
    public String getCharset() {
        return charset;
    }

    /**
     * 获取编码时的换行符风格
     * 
     * @return                          String：编码时的换行符风格
     */
    public String getDelimiter4encoding() {
        return delimiter4encoding;
    }

    /**
     * 获取解码时的换行符风格
     * 
     * @return                          String：解码时的换行符风格
     */
    public String getDelimiter4decoding() {
        return delimiter4decoding;
    }

}
