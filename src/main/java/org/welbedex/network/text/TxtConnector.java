/*
 * Builds the client side of line-based text messaging on top of CommonConnector. Each constructor
 * lets the field initializers set the defaults (GB2312, Windows line ending when encoding,
 * automatic detection when decoding), may overwrite them, then builds a MINA TextLineCodecFactory
 * from the three values. It then installs a TxtHandler that gets the connector's server map and
 * the user handler class. The factory reads the charset and delimiters only once, so the fields
 * must hold their final values before it is built, and the getters then report what the codec
 * uses.
 */
package org.welbedex.network.text;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.welbedex.network.CommonConnector;

/**
 * 文本型对象连接器
 * 
 * 
 */
public class TxtConnector extends CommonConnector {

    /** 自动换行处理 **/
    public static final String Delimiter_AUTO    = LineDelimiter.AUTO.getValue();
    /** Windows风格换行处理 **/
    public static final String Delimiter_WINDOWS = LineDelimiter.WINDOWS.getValue();
    /** Linux/UNIX风格换行处理 **/
    public static final String Delimiter_UNIX    = LineDelimiter.UNIX.getValue();

    // 默认占位区域
    private String             charset           = "GB2312";
    /**
     * Line ending written after each outgoing line unless a constructor overrides it.
     */
    private String             delimiter4encoding = Delimiter_WINDOWS;
    /**
     * Line ending style expected on incoming data; AUTO lets the decoder accept the usual line
     * endings.
     */
    private String             delimiter4decoding = Delimiter_AUTO;

    /**
     * 构造函数
     * 
     * @param connecttimeout 连接超时时间，单位：秒
     * @param idletime       数据交换空闲超时时间，单位：秒
     * @param reconnectinterval    断开重连接间隔，单位：秒，0为不重连接
     * @param userhandler    用户级的数据处理自定义类
     */
    public TxtConnector(int connecttimeout, int idletime, int reconnectinterval,
                        Class<? extends TxtUserHandler> userhandler) {
        // Field initializers run after this call returns and before the next line, so the defaults
        // are in place when the codec factory is built below.
        super();

        setConnecttimeout(connecttimeout);
        setIdletime(idletime);
        setReconnectinterval(reconnectinterval);

        // 设置文本型消息编解码Factory（GB2312编解码，编码换行符为Windows风格）
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getServermap(), userhandler));

    }

    /**
     * 构造函数
     * 
     * @param connecttimeout 连接超时时间，单位：秒
     * @param idletime       数据交换空闲超时时间，单位：秒
     * @param reconnectinterval    断开重连接间隔，单位：秒，0为不重连接
     * @param charset              编码类型
     * @param delimiter4decoding   解码时换行风格
     * @param delimiter4encoding   编码时换行风格
     * @param userhandler          用户级的数据处理自定义类
     */
    public TxtConnector(int connecttimeout, int idletime, int reconnectinterval,
                        String charset, String delimiter4decoding, String delimiter4encoding,
                        Class<? extends TxtUserHandler> userhandler) {
        super();

        setConnecttimeout(connecttimeout);
        setIdletime(idletime);
        setReconnectinterval(reconnectinterval);

        // The fields are overwritten before the factory is built, so the codec and the getters
        // agree. Charset.forName throws for an illegal or unsupported name, which aborts
        // construction before any handler is set.
        this.charset = charset;
        this.delimiter4decoding = delimiter4decoding;
        // The parameters list decoding before encoding, but TextLineCodecFactory takes encoding
        // first; the call below passes them in the factory's order.
        this.delimiter4encoding = delimiter4encoding;

        // 设置文本型消息编解码Factory
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getServermap(), userhandler));
    }

    /**
     * 构造函数（使用默认编解码方法：GB2312编解码，编码换行符为Windows风格）
     * 
     * @param userhandler               用户级的数据处理自定义类
     */
    public TxtConnector(Class<? extends TxtUserHandler> userhandler) {
        // Sets no timeouts, so connect timeout, idle time and reconnect interval stay as
        // CommonConnector's constructor leaves them.
        super();

        // 设置文本型消息编解码Factory
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getServermap(), userhandler));
    }

    /**
     * 构造函数
     * 
     * @param charset              编码类型
     * @param delimiter4decoding   解码时换行风格
     * @param delimiter4encoding   编码时换行风格
     * @param userhandler          用户级的数据处理自定义类
     */
    public TxtConnector(String charset, String delimiter4decoding, String delimiter4encoding,
                        Class<? extends TxtUserHandler> userhandler) {
        // Like the constructor above, this one sets no timeouts, but it takes the charset and
        // delimiters from the caller.
        super();

        this.charset = charset;
        this.delimiter4decoding = delimiter4decoding;
        this.delimiter4encoding = delimiter4encoding;

        // 设置文本型消息编解码Factory
        setCodecfactory(new TextLineCodecFactory(Charset.forName(charset), delimiter4encoding, delimiter4decoding));
        // 设置系统级的数据处理自定义类
        setHandler(new TxtHandler(getServermap(), userhandler));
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
