/*
 * Sends a document or image to a remote OCR web service and turns its JSON reply into a flat map
 * for the caller. doScan gets an access token from the client_id and client_secret in the config,
 * checks the file type, and sends one form-encoded POST per PDF page for TABLE or a single POST
 * for every other function. Each reply is logged, then reshaped by processResult into the keys
 * that fit the function type. Non-TABLE results are cached by hash code. For multi-page tables,
 * the header row read from page 1 is kept in a ThreadLocal until the finally block in doScan
 * clears it.
 */
package com.zalmevel.ocr.common.component.menu.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnum;
import com.zalmevel.ocr.common.component.menu.entity.OcrProviderEnum;
import com.zalmevel.ocr.common.component.menu.service.IBaseProviderScanService;
import com.zalmevel.ocr.common.component.menu.service.OcrLoggerTemplate;
import com.zalmevel.teams.cache.MemcacheClient;
import com.zalmevel.teams.crm.base.AppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class BaiduCloudOcrScanService implements IBaseProviderScanService {

	/**
	 * One client is shared by the token request and every OCR request, and across all threads that
	 * use this component.
	 */
	final OkHttpClient httpClient = new OkHttpClient().newBuilder().build();
	/**
	 * Maps each supported function type to an endpoint whose query ends in the token parameter
	 * name, so the token is simply appended; any type missing here makes doScan throw
	 * AppException.
	 */
	final Map<String, String> urlMap = new HashMap<String, String>();
	/**
	 * Holds the readable function names used only inside the log messages of doScan.
	 */
	final Map<String, String> nameMap;

	@Autowired
	private OcrLoggerTemplate ocrLoggerTemplate;

	@Autowired
	private MemcacheClient memcacheClient;

	@Autowired
	private Environment environment;

	// 多页pdf表格识别时保存首页识别出的表头
	private static ThreadLocal<ArrayList<String>> threadLocal = new ThreadLocal<ArrayList<String>>();

	/**
	 * Both maps are filled once here with the same seven keys, so a function type that has a URL
	 * also has a log name.
	 */
	public BaiduCloudOcrScanService() {

		urlMap.put("QR_CODE", "https://aip.baidubce.com/rest/2.0/ocr/v1/qrcode?access_token=");
		urlMap.put("IMAGE", "https://aip.baidubce.com/rest/2.0/ocr/v1/webimage_loc?access_token=");// 网络图片文字识别
		urlMap.put("ID_CARD", "https://aip.baidubce.com/rest/2.0/ocr/v1/multi_idcard?access_token=");
		urlMap.put("BUSINESS_LICENSE",
				"https://aip.baidubce.com/rest/2.0/ocr/v1/business_license?access_token=");
		urlMap.put("TABLE", "https://aip.baidubce.com/rest/2.0/ocr/v1/table?access_token=");
		urlMap.put("BANK_CARD", "https://aip.baidubce.com/rest/2.0/ocr/v1/bankcard?access_token=");//银行卡识别
		urlMap.put("EXPRESS_WAYBILL", "https://aip.baidubce.com/rest/2.0/ocr/v1/waybill?access_token=");//快递面单识别

		nameMap = new HashMap<String, String>();
		nameMap.put("QR_CODE", "二维码识别");
		nameMap.put("IMAGE", "网络图片文字识别");
		nameMap.put("ID_CARD", "身份证识别");
		nameMap.put("BUSINESS_LICENSE", "营业执照识别");
		nameMap.put("TABLE", "表格文字识别V2");
		nameMap.put("BANK_CARD", "银行卡识别");
		nameMap.put("EXPRESS_WAYBILL", "快递面单识别");


	}

	@Override
	public Map doScan(byte[] data, String functionType, String config, String tenantKey, String imageData,
					  String hashCode, boolean isRemote, String fileName) throws Exception {

		try {
			// A new token is requested on every call, before the function type or file is checked,
			// so a bad config fails first.
			String accessToken = this.getAccessToken(config);

			MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
			String url = urlMap.get(functionType);
			if (StringUtils.isBlank(url)) throw new AppException("未获取到服务调用地址");

			// 获取后缀
			int pdfFileNum = 1;//pdf的页数默认1
			// For example "scan.PDF" gives suffix "PDF"; with no dot, lastIndexOf is -1 and the
			// whole file name becomes the suffix.
			int lastIndexOfDot = fileName.lastIndexOf('.');
			String suffix = fileName.substring(lastIndexOfDot + 1);
			// When imageData is given, the request is treated as a picture whatever the suffix
			// says.
			boolean pic = StringUtils.isNotBlank(imageData) || "jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix);

			this.checkFileType(functionType, suffix, pic);

			// Only TABLE counts PDF pages; other functions send a PDF once with pdf_file_num=1.
			if (functionType.equalsIgnoreCase("TABLE") && "pdf".equalsIgnoreCase(suffix)) {
				//表格文字识别前置条件pdfFileNum
				PDDocument document = PDDocument.load(new ByteArrayInputStream(data));
				pdfFileNum = document.getNumberOfPages();
				document.close();
			}
			HashMap<String, Object> resultMap = new HashMap<>();
			ArrayList allDataList = new ArrayList();

			// Each pass makes one request; a failing page throws and skips all later pages.
			for (int i = 0; i < pdfFileNum; i++) {
				// checkFileType has refused any suffix that is neither a picture nor pdf.
				RequestBody body = null;//重制body
				//未传入图片数据时使用文件内容请求
				if (StringUtils.isBlank(imageData)) {
					// The bytes are Base64-encoded and then URL-encoded, because '+', '/' and '='
					// would otherwise break the form body.
					String fileContentAsBase64 = this.getFileContentAsBase64(data, true);
					if (pic) {
						body = RequestBody.create(mediaType, "image=" + fileContentAsBase64 + "&detect_direction=false&poly_location=true&probability=false&recognize_granularity=small");
					} else if ("pdf".equalsIgnoreCase(suffix)) {
						body = RequestBody.create(mediaType, "pdf_file=" + fileContentAsBase64 + "&pdf_file_num=" + (i + 1) + "&cell_contents=false&return_excel=false");
					}
				} else if (StringUtils.isNotBlank(imageData)) {
					// imageData is only URL-encoded here, with no Base64 step, so it is sent in
					// the form the caller supplied.
					String fileContentAsBase64 = URLEncoder.encode(imageData,"utf-8");
					if (pic) {
						body = RequestBody.create(mediaType, "image=" + fileContentAsBase64 + "&detect_direction=false&poly_location=true&probability=false&recognize_granularity=small");
					} else if ("pdf".equalsIgnoreCase(suffix)) {
						body = RequestBody.create(mediaType, "pdf_file=" + fileContentAsBase64 + "&pdf_file_num=" + (i + 1) + "&cell_contents=false&return_excel=false");
					}
				}

				// The fixed host in the stored URL is swapped for the host in the environment
				// property, and the token is appended to the query.
				Request request = new Request.Builder()
						.url(urlMap.get(functionType).replace("https://aip.baidubce.com", environment.getProperty("ocr.provider.baidu.host")) + accessToken)
						.method("POST", body)
						.addHeader("Content-Type", "application/x-www-form-urlencoded")
						.addHeader("Accept", "application/json")
						.build();

				// The call is synchronous and the whole body is read as a string before parsing.
				String resp = httpClient.newCall(request).execute().body().string();
				JSONObject result = JSONObject.parseObject(resp);

				StringBuilder logString = new StringBuilder();
				LoggerContext<Object> loggerContext = new LoggerContext<>();
				loggerContext.setGroupId("scanLog");
				loggerContext.setTargetName("百度智能云");
				// Enum valueOf throws IllegalArgumentException when the function type is not a
				// constant name.
				loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
				loggerContext.setTenant_key(tenantKey);
				loggerContext.setRequestUrl(url);
				// The raw reply is kept in the log for every function except IMAGE.
				if (!functionType.equalsIgnoreCase("IMAGE")) {
					loggerContext.setOld_content(resp);
				}

				// The reply counts as a success only when it has no error_code field.
				if (StringUtils.isBlank(result.getString("error_code"))) {

					// The same resultMap goes in and comes back, so pages of one PDF add to a
					// single map.
					resultMap = processResult(result, functionType, isRemote, i + 1, allDataList, resultMap);

					logString.append("OCR服务商【百度智能云】接口").append("【").append(nameMap.get(functionType)).append("】").append("调用成功");
					loggerContext.setResultDesc(logString.toString());
					ocrLoggerTemplate.write(loggerContext, true);
					// TABLE results are never cached; other types are stored under a prefix plus
					// the type plus hashCode, and they run only one page.
					if (!functionType.equals("TABLE"))
						memcacheClient.set("ocr_memCache_baidu_" + functionType + "_" + hashCode, resultMap);
				} else {
					Object error_code = result.get("error_code");
					Object error_msg = result.get("error_msg");

					logString.append("OCR服务商【百度智能云】接口【").append(nameMap.get(functionType)).append("】调用失败；")
							.append("错误码【").append(error_code).append("】；")
							.append("错误描述【").append(error_msg).append("】");
					loggerContext.setResultDesc(logString.toString());
					ocrLoggerTemplate.write(loggerContext, true);
					// The failure is logged before the throw, so the log keeps the error code and
					// message that the exception also carries.
					throw new RuntimeException(logString.toString());
				}
			}

			return resultMap;
		} finally {
			// This runs on success and on failure, so a thread from a pool never keeps the table
			// header of an earlier scan.
			threadLocal.remove();//执行后清空线程变量
		}
	}

	/**
	 * Fills and returns the given resultMap according to functionType; for TABLE it also appends
	 * rows to allDataList and uses pageNum to tell the header page apart.
	 */
	private HashMap<String, Object> processResult(JSONObject result, String functionType, boolean isRemote, int pageNum, List allDataList, HashMap<String, Object> resultMap) {
		if (isRemote) {
			// Remote callers get the full reply as a JSON string in "packets", in addition to the
			// parsed keys.
			resultMap.put("packets", result.toJSONString());
		}

		try {
			switch (functionType) {
				case "QR_CODE":
					//二维码识别 QR_CODE
					JSONArray codesResultArray = result.getJSONArray("codes_result");
					// Every text entry of every code is joined with newlines; codes ["a"] and
					// ["b","c"] give "a\nb\nc".
					String content = codesResultArray.stream().map(obj -> (JSONObject) obj).flatMap(codeResultObj -> codeResultObj.getJSONArray("text").stream())
							.map(Object::toString)
							.collect(Collectors.joining("\n"));
					resultMap.put("content", content);
					break;
				case "IMAGE":  //网络图片文字识别 IMAGE
					JSONArray words_result = result.getJSONArray("words_result");
					content = words_result.stream().map(obj -> (JSONObject) obj).map(obj -> obj.getString("words"))
							.collect(Collectors.joining("\n"));
					resultMap.put("content", content);
					ArrayList<Map> linesList = new ArrayList<>();
					for (Object wordsObject : words_result) {
						Map<Object, Object> lineMap = new HashMap<Object, Object>();
						JSONObject obj = (JSONObject) wordsObject;
						JSONArray poly_locations = obj.getJSONArray("poly_location");//行的顶点坐标

						ArrayList<Object> linePositionList = new ArrayList<>();
						ArrayList<Object> charsList = new ArrayList<>();

						// Each vertex is flattened into the list as x then y, so four vertices
						// give eight numbers.
						for (Object poly_location : poly_locations) {
							JSONObject locationObj = (JSONObject) poly_location;
							Integer x = locationObj.getInteger("x");
							Integer y = locationObj.getInteger("y");
							linePositionList.add(x);
							linePositionList.add(y);
						}

						String words = obj.getString("words");//这一行的文字
						lineMap.put("position", linePositionList);
						lineMap.put("text", words);

						JSONArray chars = obj.getJSONArray("chars"); //这一行的所有字
						for (Object charObject : chars) {
							Map<Object, Object> charMap = new HashMap<>();
							JSONObject charJsObj = (JSONObject) charObject;
							String aChar = charJsObj.getString("char");
							charMap.put("char", aChar);
							JSONObject jsLocation = charJsObj.getJSONObject("location");
							Integer top = jsLocation.getInteger("top");//character的左上角y轴坐标
							Integer left = jsLocation.getInteger("left");//character的左上角x轴坐标
							Integer width = jsLocation.getInteger("width");//character的宽
							Integer height = jsLocation.getInteger("height");//character的高
							//字的四个顶点坐标 (x0, y0, x1, y1, x2, y2, x3, y3)
							ArrayList<Object> charPosition = new ArrayList<>();
							// For left=10, top=20, width=5, height=8 this gives
							// [10,20,15,20,15,28,10,28], clockwise from the top-left.
							charPosition.add(left);
							charPosition.add(top);
							charPosition.add(left + width);
							charPosition.add(top);
							charPosition.add(left + width);
							charPosition.add(top + height);
							charPosition.add(left);
							charPosition.add(top + height);
							charMap.put("position", charPosition);
							charsList.add(charMap);
						}
						lineMap.put("chars", charsList);
						linesList.add(lineMap);
					}
					resultMap.put("lines", linesList);
					break;
				case "ID_CARD": //身份证识别 ID_CARD
					JSONArray idCardResult = result.getJSONArray("words_result");
					// Fields stay empty strings when their side of the card is missing from the
					// reply.
					String name = "", sex = "", nationality = "", birth = "", address = "", idNumber = "", issue_authority = "", startDate = "", endDate = "", validate_date = "";
					for (Object resultInfo : idCardResult) {
						JSONObject jsonResultInfo = (JSONObject) resultInfo;
						// 身份证正反面类型 front back
						String card_type = jsonResultInfo.getJSONObject("card_info").getString("card_type");
						// If several entries have the same side, the later one overwrites the
						// earlier values.
						if (StringUtils.isNotBlank(card_type) && card_type.equals("idcard_front")) {
							JSONObject frontResult = jsonResultInfo.getJSONObject("card_result");
							name = (frontResult.getJSONObject("姓名") != null) ? frontResult.getJSONObject("姓名").getString("words") : "";
							sex = (frontResult.getJSONObject("性别") != null) ? frontResult.getJSONObject("性别").getString("words") : "";
							nationality = (frontResult.getJSONObject("民族") != null) ? frontResult.getJSONObject("民族").getString("words") : "";
							birth = (frontResult.getJSONObject("出生") != null) ? frontResult.getJSONObject("出生").getString("words") : "";
							address = (frontResult.getJSONObject("住址") != null) ? frontResult.getJSONObject("住址").getString("words") : "";
							idNumber = (frontResult.getJSONObject("公民身份号码") != null) ? frontResult.getJSONObject("公民身份号码").getString("words") : "";
						} else if (StringUtils.isNotBlank(card_type) && card_type.equals("idcard_back")) {
							JSONObject backResult = jsonResultInfo.getJSONObject("card_result");
							issue_authority = (backResult.getJSONObject("签发机关") != null) ? backResult.getJSONObject("签发机关").getString("words") : "";
							startDate = (backResult.getJSONObject("签发日期") != null) ? backResult.getJSONObject("签发日期").getString("words") : "";
							endDate = (backResult.getJSONObject("失效日期") != null) ? backResult.getJSONObject("失效日期").getString("words") : "";
							// With a back side but neither date present, this yields "-"; with no
							// back side it stays "".
							validate_date = startDate + "-" + endDate;
						}
					}
					resultMap.put("name", name);// 姓名。String 类型；
					resultMap.put("sex", sex);// 性别。String 类型；
					resultMap.put("nationality", nationality);// 民族。String 类型；
					resultMap.put("birth", birth);// 出生。String 类型；
					resultMap.put("address", address);// 住址。String 类型；
					resultMap.put("id_number", idNumber);// 号码。String 类型；
					resultMap.put("issue_authority", issue_authority);// 签发机关。String 类型；
					resultMap.put("validate_date", validate_date);// 有效期限起始日期-有效期限结束日期
					break;
				case "BUSINESS_LICENSE": //营业执照识别 BUSINESS_LICENSE
					JSONObject licenseResult = result.getJSONObject("words_result");
					// Each field is read without a null check, so a missing key throws here and
					// the catch below turns it into the generic failure message.
					String credit_code = licenseResult.getJSONObject("社会信用代码").getString("words");// 统一社会信用代码。String 类型；
					String serial_number = licenseResult.getJSONObject("证件编号").getString("words");// 注册号。String 类型；
					String company_name = licenseResult.getJSONObject("单位名称").getString("words");// 名称。String 类型；
					String reg_capital = licenseResult.getJSONObject("注册资本").getString("words");// 注册资本。String 类型；
					String company_type = licenseResult.getJSONObject("类型").getString("words");// 类型。String 类型；
					String start_time = licenseResult.getJSONObject("成立日期").getString("words");// 成立日期。String 类型；
					String owner_name = licenseResult.getJSONObject("法人").getString("words");// 法定代表人。String 类型；
					String companyAddress = licenseResult.getJSONObject("地址").getString("words");// 地址。String 类型；
					String scope = licenseResult.getJSONObject("经营范围").getString("words");// 经营范围。String 类型；
					String registration_authority = licenseResult.getJSONObject("登记机关").getString("words");// 登记机关。String 类型；
					resultMap.put("credit_code", credit_code);
					resultMap.put("serial_number", serial_number);
					resultMap.put("company_name", company_name);
					resultMap.put("reg_capital", reg_capital);
					resultMap.put("company_type", company_type);
					resultMap.put("start_time", start_time);
					resultMap.put("owner_name", owner_name);
					resultMap.put("address", companyAddress);
					resultMap.put("scope", scope);
					resultMap.put("registration_authority", registration_authority);
					// These keys are always returned empty so the result has the same key set for
					// every provider format.
					resultMap.put("registration_code", "");
					resultMap.put("registration_date", "");
					resultMap.put("is_copy", "");
					resultMap.put("is_electronic", "");
					break;
				case "TABLE":
					// Each TABLE page reuses the header row saved on page 1 in a ThreadLocal, so
					// every page of one PDF must be processed on the calling thread, in page
					// order. doScan's finally clears it, so headers never carry over to the next
					// call.
					// For remote calls the raw JSON is returned as "content" and no header is
					// saved. Later PDF pages overwrite "content" with their own JSON, so only the
					// last page's result remains.
					if (isRemote) {
						resultMap.put("content", result);
					} else {
						JSONArray tables_result = result.getJSONArray("tables_result");
						//一页pdf可能有多个表格，这里只处理第一个表格
						int j = 0;
						if (j < tables_result.size()) {
							//首页中最后一列之前的单元格作为表头，其余单元格按row_start/col_start放入每行的map
							JSONObject table = tables_result.getJSONObject(j);
							JSONArray body = table.getJSONArray("body");
							// Table size comes from the last cell: for row_start=3 and
							// col_start=2, rowNum is 4 and colNum is 3.
							JSONObject lastObj = body.getJSONObject(body.size() - 1);
							Integer rowNum = lastObj.getInteger("row_start") + 1;
							int colNum = lastObj.getInteger("col_start") + 1;
							ArrayList<String> colTexts = new ArrayList<>(colNum);
							HashMap<Integer, ArrayList<String>> rowTextsMap = new HashMap<>();
							int colStart = 0, startNum = 0, startRow = 0;
							if (pageNum == 1) {
								// Cells are read in order until the first cell in the last column;
								// for cells (0,0)"Name", (0,1)"Age", (0,2)"City", the header
								// becomes [Name, Age, City], startNum=2 and startRow=0.
								for (int i = 0; i < body.size(); i++) {
									JSONObject cellObj = body.getJSONObject(i);
									Integer row_start = cellObj.getInteger("row_start");
									int col_start = cellObj.getInteger("col_start");
									ArrayList<String> rowTexts = rowTextsMap.get(row_start);
									if (rowTexts == null) {
										rowTexts = new ArrayList<>();
										rowTextsMap.put(row_start, rowTexts);
									}
									rowTexts.add(body.getJSONObject(i).getString("words"));
									colStart = col_start;
									if (colStart == colNum - 1) {
										colTexts = rowTexts;
										startNum = i;
										startRow = row_start;
										break;
									}
								}
								// This saves the header so that later pages, which have no header
								// row of their own, can name their columns.
								threadLocal.set(colTexts);
							} else {
								// Pages after the first reuse page 1's header, so their column
								// indexes must match it.
								colTexts = threadLocal.get();
							}

							LinkedHashMap dataMap = new LinkedHashMap();
							// Page 1 makes one empty map per row below the header; other pages
							// make one for every row from 0.
							for (int i = (pageNum == 1 ? startRow + 1 : 0); i < rowNum; i++) {
								HashMap hashMap = new HashMap();
								dataMap.put(i, hashMap);
							}
							List<HashMap> collect = (List) dataMap.values().stream().collect(Collectors.toList());
							// The list holds the same map objects as dataMap, so filling them
							// below also fills the rows in allDataList.
							allDataList.addAll(collect);
							// Data cells start just after the header cell on page 1, and at the
							// first cell on later pages.
							for (int i = (pageNum == 1 ? startNum + 1 : 0); i < body.size(); i++) {
								JSONObject cell = body.getJSONObject(i);
								Integer cellRow = cell.getInteger("row_start");
								Integer cellCol = cell.getInteger("col_start");
								String textValue = cell.getString("words");
								HashMap hashMap = (HashMap) dataMap.get(cellRow);
								String textName = colTexts.get(cellCol);
								// Each cell is stored under its column's header text, so two
								// columns with the same header text keep only the later value.
								hashMap.put(textName, textValue);
							}
							if (pageNum == 1) {
								// "content" points at the shared allDataList, so rows that later
								// pages append still appear in the returned result.
								resultMap.put("content", allDataList);
								resultMap.put("column", colTexts);
							}
						}
					}
					break;
				case "BANK_CARD":
					//银行卡识别BANK_CARD
					ArrayList<Object> bankCardList = new ArrayList<>();
					JSONObject bankCardObject = result.getJSONObject("result");

					HashMap<String, String> bankCardCoverMap = new HashMap<String, String>();
					bankCardCoverMap.put("bank_card_type", "bankCardType");
					bankCardCoverMap.put("bank_card_number", "bankCardNumber");
					bankCardCoverMap.put("valid_from", "validateFrom");
					bankCardCoverMap.put("valid_date", "validateEnd");
					bankCardCoverMap.put("holder_name", "holderName");
					bankCardCoverMap.put("bank_name", "issuer");
					HashMap<Object, Object> object = new HashMap<>();
					// Only non-blank fields are copied, under the renamed key; the result is a
					// one-element list.
					for (Iterator<Map.Entry<String, String>> coverMapIterator = bankCardCoverMap.entrySet().iterator(); coverMapIterator.hasNext(); ) {
						Map.Entry<String, String> next = coverMapIterator.next();
						String key = next.getKey();
						String value = next.getValue();
						if (StringUtils.isNotBlank(bankCardObject.getString(key))) {
							object.put(value, bankCardObject.getString(key));
						}
					}
					bankCardList.add(object);
					resultMap.put("info", bankCardList);
					break;
				case "EXPRESS_WAYBILL":
					//快递面单识别
					ArrayList<Object> expressList = new ArrayList<>();

					JSONArray expressResult = result.getJSONArray("words_result");

					//这独属于百度的key,底下是需要修改的key value
					HashMap<String, String> expressCoverMap = new HashMap<String, String>();
					expressCoverMap.put("bar_code", "barCode");
					expressCoverMap.put("waybill_number", "waybilNnumber");
					expressCoverMap.put("three_segment_code", "threeSegmentCode");
					expressCoverMap.put("recipient_name", "recipientName");
					expressCoverMap.put("sender_name", "senderName");
					expressCoverMap.put("recipient_addr", "recipientAddr");
					expressCoverMap.put("sender_addr", "senderAddr");
					expressCoverMap.put("recipient_phone", "recipientPhone");
					expressCoverMap.put("sender_phone", "senderPhone");

					for (int i = 0; i < expressResult.size(); i++) {
						HashMap<String, String> expressObject = new HashMap<>();
						JSONObject jsonObject = expressResult.getJSONObject(i);
						for (Iterator<Map.Entry<String, String>> expressCoverIterator = expressCoverMap.entrySet().iterator(); expressCoverIterator.hasNext(); ) {
							Map.Entry<String, String> next = expressCoverIterator.next();
							String key = next.getKey();
							String value = next.getValue();
							// Each field takes the "word" of its first array element; empty or
							// absent arrays leave that key out of the entry.
							if (jsonObject.getJSONArray(key) != null && jsonObject.getJSONArray(key).size() > 0) {
								String word = jsonObject.getJSONArray(key).getJSONObject(0).getString("word");
								expressObject.put(value, word);
							}
						}
						expressList.add(expressObject);
					}
					resultMap.put("expressList", expressList);
					break;

			}
			return resultMap;
		} catch (Exception e) {
			// Any parse error, such as a missing key or a failed cast, is replaced by this one
			// localized message, and the original exception is dropped.
			throw new RuntimeException(SystemEnv.getHtmlLabelName(273652L, "OCR识别失败，请检查文件是否合规"));
		}
	}

	@Override
	public String getType() {
		// This name is the value callers use to choose this provider among the
		// IBaseProviderScanService beans.
		return OcrProviderEnum.baidu.name();
	}

	/**
	 * Exchanges the config's client_id and client_secret for a token using the client-credentials
	 * grant against the configured host.
	 */
	String getAccessToken(String config) throws IOException {
		JSONObject jsonObject = JSONObject.parseObject(config);
		String client_id = (String) jsonObject.get("client_id");
		String client_secret = (String) jsonObject.get("client_secret");
		MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
		RequestBody body = RequestBody.create(mediaType, "grant_type=client_credentials&client_id=" + client_id + "&client_secret=" + client_secret);
		Request request = new Request.Builder()
				.url(environment.getProperty("ocr.provider.baidu.host") + "/oauth/2.0/token")
				.method("POST", body)
				.addHeader("Content-Type", "application/x-www-form-urlencoded")
				.build();
		Response response = httpClient.newCall(request).execute();
		// If the reply has no access_token, this returns null, and doScan then appends "null" to
		// the URL.
		return JSONObject.parseObject(response.body().string()).getString("access_token");
	}

	String getFileContentAsBase64(byte[] data, boolean urlEncode) throws IOException {
		// Encodes the full byte array; when urlEncode is true, the result is also percent-encoded
		// so it can sit in a form body.
		String base64 = Base64.getEncoder().encodeToString(data);
		if (urlEncode) {
			base64 = URLEncoder.encode(base64, "utf-8");
		}
		return base64;
	}

	/**
	 * Every function accepts only PDF or picture files.
	 */
	void checkFileType(String functionType, String fileType, Boolean isPic) {
		// A picture flag set by imageData passes even when the suffix is neither pdf nor an image
		// extension.
		if (!"pdf".equalsIgnoreCase(fileType) && !isPic) {
			throw new RuntimeException(SystemEnv.getHtmlLabelName(273692L, "不支持当前文件格式"));
		}

	}
}
