package wow.funny.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import wow.funny.util.AppUtils;
import wow.funny.util.ByteUtils;
import wow.funny.util.Constants;

/**
 * 手机基本参数协议包
 *
 */
public class DeviceInfoPacket {

	// 渠道ID
	public String channelId = "";
	// SDK版本
	public String sdkVersion = Build.VERSION.SDK;

	/**
	 * Written as field 0x0d with a fixed 4-byte value.
	 */
	public int platform = 1;

	// 运营商信息
	public String networkOperator = "";

	// 手机型号
	public String deviceModel = Build.PRODUCT + ";" + Build.MODEL;

	// 手机所在纬度
	public double latitude = -500;

	// 手机所在经度
	public double longitude = -500;

	// 包名
	public String packageName = "";

	// 手机唯一识别码
	public String imei = "";

	// 应用版本号
	public int appVersionCode = 100044;

	public String extra = "";

	// 屏幕密度
	public int screenDensity = DisplayMetrics.DENSITY_DEFAULT;

	// 当前联网方式
	public String networkType = "unknown";

	// meta-data 参数1
	public String metaValue1 = "";

	// meta-data 参数2
	public String metaValue2 = "";

	// 是否已联网
	public int isOnline = 0;

	public int flag = 0;

	/**
	 * Left null, field 0x12 is left out of the packet altogether.
	 */
	public String extra2 = null;

	public String tag = "";

	public String token = "";

	// sdk类型
	public int sdkType = 1;

	/**
	 * Must give exactly the byte count toBytes writes, field by field in the same order; an extra
	 * or missing field makes the array overrun or leave trailing zeros. It also replaces null
	 * strings so later getBytes calls cannot throw.
	 */
	private int computeLength() {
		if (channelId == null)
			channelId = "";
		if (deviceModel == null)
			deviceModel = "";
		if (networkOperator == null)
			networkOperator = "unknown";
		if (imei == null)
			imei = "";
		if (metaValue1 == null)
			metaValue1 = "";
		if (metaValue2 == null)
			metaValue2 = "";
		if (tag == null)
			tag = "";
		if (token == null)
			token = "";
		if (networkType == null || "".equals(networkType))
			networkType = "unknown";

		// For example, channelId "abc" adds 3 + 3 = 6 bytes, and every 4-byte integer field adds
		// 7.
		int result = 0;
		// 包头: 1个字节类型标识 + 2字节长度
		result += 3;
		// 字符串字段: 1个字节类型标识 + 2字节长度 + 内容
		// 整型字段: 1个字节类型标识 + 2字节长度 + 4字节内容
		// 0x01 channelId
		result += (3 + channelId.getBytes().length);

		// Optional fields are counted only when non-empty, and toBytes must test the same
		// condition.
		if (this.extra != null && !("".equals(this.extra))) {
			// 0x0a extra
			result += (3 + extra.trim().getBytes().length);
		}

		// 0x0d platform
		result += 7;
		// 0x00 sdkVersion
		result += (3 + sdkVersion.getBytes().length);
		// 0x02 运营商网络
		result += (3 + networkOperator.getBytes().length);
		// 0x03 手机DeviceModel
		result += (3 + deviceModel.getBytes().length);
		// 0x04 手机所在位置的纬度
		result += (3 + String.valueOf(latitude).getBytes().length);
		// 0x05 手机所在位置的经度
		result += (3 + String.valueOf(longitude).getBytes().length);
		// 0x06 包名
		result += (3 + packageName.getBytes().length);
		// 0x07 imei
		result += (3 + imei.getBytes().length);
		// 0x08 appVersionCode
		result += 7;
		// 0x09 版本号字符串
		result += (3 + ("1.1.0").getBytes().length);

		// 0x0b 屏幕密度
		result += 7;
		// 0x0c 网络类型
		result += (3 + this.networkType.getBytes().length);

		// 0x0e metaValue1
		result += (3 + this.metaValue1.getBytes().length);

		// 0x0f metaValue2
		result += (3 + this.metaValue2.getBytes().length);

		// 0x10 是否已联网
		result += 7;

		// 0x11 flag
		result += 7;

		if (this.extra2 != null && !("".equals(this.extra2))) {
			// 0x12 extra2
			result += (3 + extra2.trim().getBytes().length);
		}

		// 0x13 tag
		result += (3 + tag.getBytes().length);

		// 0x64 token
		result += (3 + token.getBytes().length);

		// 0x14 sdkType
		result += 7;

		return result;
	}

	public DeviceInfoPacket(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null; computeLength changes that to an empty string before
		// encoding.
		imei = tm.getDeviceId();
		packageName = context.getPackageName();

		isOnline = AppUtils.isOnline(context) ? 1 : 0;
		// This overwrites any operator value, so field 0x02 always carries this fixed text.
		networkOperator = "unknow";
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		channelId = AppUtils.getChannelId(context);

		appVersionCode = AppUtils.getVersionCode(context);
		screenDensity = dm.densityDpi;

		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Missing keys make the meta values null; computeLength later turns them into empty
			// strings.
			if (appInfo.metaData != null) {
				metaValue1 = appInfo.metaData.getString(Constants.META_KEY_1);
				metaValue2 = appInfo.metaData.getString(Constants.META_KEY_2);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sdkType = AppUtils.getSdkType(context);
	}

	public void reset() {
	}

	public byte[] toBytes() {
		// computeLength runs first because it also fills in null fields that the writes below
		// dereference.
		byte[] bs = new byte[computeLength()];

		// 协议包头
		bs[0] = 17;
		// The length in the header leaves out the 3 header bytes themselves. Lengths are cast to
		// short, so one above 32767 does not fit.
		byte[] value = ByteUtils.shortToBytes((short) (bs.length - 3));// 包长度
		System.arraycopy(value, 0, bs, 1, 2);
		// 渠道ID
		int bi = 3;
		// Each field is written as a 1-byte tag, a 2-byte length and then its value; bi always
		// points at the next free byte.
		bs[bi++] = 1;
		byte[] value1 = ByteUtils.shortToBytes((short) channelId.getBytes().length);
		System.arraycopy(value1, 0, bs, bi, 2);
		bi += 2;
		byte[] value2 = channelId.getBytes();
		System.arraycopy(value2, 0, bs, bi, value2.length);
		bi += value2.length;

		// This test must match computeLength, or the array size and the bytes written disagree.
		if (this.extra != null && !("".equals(this.extra))) {
			// extra --Begin
			bs[bi++] = 10;
			byte[] value10 = ByteUtils.shortToBytes((short) extra.trim().getBytes().length);
			System.arraycopy(value10, 0, bs, bi, value10.length);
			bi += 2;
			byte[] value11 = extra.trim().getBytes();
			System.arraycopy(value11, 0, bs, bi, value11.length);
			bi += value11.length;
			// extra --end
		}

		// platform --begin
		bs[bi++] = 13;
		byte[] value3 = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(value3, 0, bs, bi, value3.length);
		bi += 2;
		byte[] value4 = ByteUtils.intToBytes(platform);
		System.arraycopy(value4, 0, bs, bi, value4.length);
		bi += value4.length;
		// platform --end

		// sdkVersion --begin
		bs[bi++] = 0;
		byte[] value5 = ByteUtils.shortToBytes((short) sdkVersion.getBytes().length);
		System.arraycopy(value5, 0, bs, bi, 2);
		bi += 2;
		byte[] value6 = sdkVersion.getBytes();
		System.arraycopy(value6, 0, bs, bi, value6.length);
		bi += value6.length;
		// sdkVersion --end

		// 运营商网络begin
		bs[bi++] = 2;
		byte[] value7 = ByteUtils.shortToBytes((short) networkOperator.getBytes().length);
		System.arraycopy(value7, 0, bs, bi, 2);
		bi += 2;
		byte[] value8 = networkOperator.getBytes();
		System.arraycopy(value8, 0, bs, bi, value8.length);
		bi += value8.length;
		// 运营商网络end

		// 手机DeviceModellbegin
		bs[bi++] = 3;
		byte[] value9 = ByteUtils.shortToBytes((short) deviceModel.getBytes().length);
		System.arraycopy(value9, 0, bs, bi, 2);
		bi += 2;
		byte[] value10 = deviceModel.getBytes();
		System.arraycopy(value10, 0, bs, bi, value10.length);
		bi += value10.length;
		// 手机DeviceModelend

		// 手机纬度begin
		bs[bi++] = 4;

		// The coordinate goes out as decimal text, so the default -500 becomes "-500.0", 6 bytes.
		byte[] value11 = ByteUtils.shortToBytes((short) String.valueOf(latitude).getBytes().length);
		System.arraycopy(value11, 0, bs, bi, 2);
		bi += 2;

		byte[] value12 = String.valueOf(latitude).getBytes();
		System.arraycopy(value12, 0, bs, bi, value12.length);
		bi += value12.length;
		// 手机纬度end

		// 手机经度lbegin
		bs[bi++] = 5;
		byte[] value13 = ByteUtils.shortToBytes((short) String.valueOf(longitude).getBytes().length);
		System.arraycopy(value13, 0, bs, bi, 2);
		bi += 2;
		byte[] value14 = String.valueOf(longitude).getBytes();
		System.arraycopy(value14, 0, bs, bi, value14.length);
		bi += value14.length;
		// 手机经度end

		// 包名begin
		bs[bi++] = 6;
		byte[] value15 = ByteUtils.shortToBytes((short) packageName.getBytes().length);
		System.arraycopy(value15, 0, bs, bi, value15.length);
		bi += 2;
		byte[] value16 = packageName.getBytes();
		System.arraycopy(value16, 0, bs, bi, value16.length);
		bi += value16.length;
		// 包名end

		// imei --begin
		bs[bi++] = 7;
		byte[] value17 = ByteUtils.shortToBytes((short) imei.getBytes().length);
		System.arraycopy(value17, 0, bs, bi, value17.length);
		bi += 2;
		byte[] value18 = imei.getBytes();
		System.arraycopy(value18, 0, bs, bi, value18.length);
		bi += value18.length;
		// imei --end

		// version --begin
		bs[bi++] = 8;
		byte[] value19 = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(value19, 0, bs, bi, value19.length);
		bi += 2;
		byte[] value20 = ByteUtils.intToBytes(appVersionCode);
		System.arraycopy(value20, 0, bs, bi, value20.length);
		bi += value20.length;
		// version --end

		// sdkversion --begin
		bs[bi++] = 9;
		byte[] value21 = ByteUtils
				.shortToBytes((short) ("1.1.0").getBytes().length);
		System.arraycopy(value21, 0, bs, bi, value21.length);
		bi += 2;
		// This version text is fixed and does not come from appVersionCode.
		byte[] value22 = ("1.1.0").getBytes();
		System.arraycopy(value22, 0, bs, bi, value22.length);
		bi += value22.length;
		// sdkversion --end

		// 手机屏幕密度
		bs[bi++] = 11;
		byte[] value23 = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(value23, 0, bs, bi, value23.length);
		bi += 2;
		byte[] value24 = ByteUtils.intToBytes(screenDensity);
		System.arraycopy(value24, 0, bs, bi, value24.length);
		bi += value24.length;
		// 手机屏幕密度

		// 网络类型begin
		bs[bi++] = 12;
		byte[] value25 = ByteUtils.shortToBytes((short) networkType.getBytes().length);
		System.arraycopy(value25, 0, bs, bi, value25.length);
		bi += 2;
		byte[] value26 = networkType.getBytes();
		System.arraycopy(value26, 0, bs, bi, value26.length);
		bi += value26.length;
		// 网络类型end

		// metaValue1的标识号为0x0e
		bs[bi++] = 14;
		byte[] value27 = ByteUtils
				.shortToBytes((short) metaValue1.getBytes().length);
		System.arraycopy(value27, 0, bs, bi, value27.length);
		bi += 2;
		byte[] value28 = metaValue1.getBytes();
		System.arraycopy(value28, 0, bs, bi, value28.length);
		bi += value28.length;

		// metaValue2的标识号为0x0f
		bs[bi++] = 15;
		byte[] value29 = ByteUtils
				.shortToBytes((short) metaValue2.getBytes().length);
		System.arraycopy(value29, 0, bs, bi, value29.length);
		bi += 2;
		byte[] value30 = metaValue2.getBytes();
		System.arraycopy(value30, 0, bs, bi, value30.length);
		bi += value30.length;

		// 是否已联网--begin
		bs[bi++] = 16;
		byte[] value31 = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(value31, 0, bs, bi, value31.length);
		bi += 2;
		byte[] value32 = ByteUtils.intToBytes(isOnline);
		System.arraycopy(value32, 0, bs, bi, value32.length);
		bi += value32.length;
		// 是否已联网--end

		// flag --begin
		bs[bi++] = 17;
		byte[] value33 = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(value33, 0, bs, bi, value33.length);
		bi += 2;
		byte[] value34 = ByteUtils.intToBytes(flag);
		System.arraycopy(value34, 0, bs, bi, value34.length);
		bi += value34.length;
		// flag --end

		if (this.extra2 != null && !("".equals(this.extra2))) {
			// extra2--begin
			bs[bi++] = 18;
			byte[] value35 = ByteUtils.shortToBytes((short) extra2.trim().getBytes().length);
			System.arraycopy(value35, 0, bs, bi, value35.length);
			bi += 2;
			byte[] value36 = extra2.trim().getBytes();
			System.arraycopy(value36, 0, bs, bi, value36.length);
			bi += value36.length;
			// extra2--end
		}

		// tag--begin
		bs[bi++] = 19;
		byte[] value37 = ByteUtils.shortToBytes((short) tag.getBytes().length);
		System.arraycopy(value37, 0, bs, bi, value37.length);
		bi += 2;
		byte[] value38 = tag.getBytes();
		System.arraycopy(value38, 0, bs, bi, value38.length);
		bi += value38.length;
		// tag--end

		// 设备token --begin
		bs[bi++] = 100;
		byte[] value39 = ByteUtils.shortToBytes((short) token.getBytes().length);
		System.arraycopy(value39, 0, bs, bi, value39.length);
		bi += 2;
		byte[] value40 = token.getBytes();
		System.arraycopy(value40, 0, bs, bi, value40.length);
		bi += value40.length;
		// 设备token --end

		// sdkType --begin
		bs[bi++] = 20;
		byte[] value41 = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(value41, 0, bs, bi, value41.length);
		bi += 2;
		byte[] value42 = ByteUtils.intToBytes(sdkType);
		System.arraycopy(value42, 0, bs, bi, value42.length);
		bi += value42.length;
		// sdkType --end

		return bs;
	}
}
