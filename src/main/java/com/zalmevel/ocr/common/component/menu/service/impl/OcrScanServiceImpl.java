/*
 * Runs OCR requests for a tenant. It checks the requested function, finds the tenant's enabled
 * provider in two configuration tables, and hands the file bytes or Base64 images to the scan
 * implementation registered under that provider id. Single scans first look in the cache under a
 * key built from provider, function and content hash, and call the provider only on a miss. Batch
 * scans run each file on a pool thread and publish progress and results under generated cache
 * keys, which callers poll later. Other operations render PDF and OFD pages to JPEG uploads,
 * return Base64 data URIs and file objects, record a function's first use, and build a
 * contract-comparison viewer address after uploading both contracts to an external service.
 */
package com.zalmevel.ocr.common.component.menu.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.digest.MD5;
import cn.hutool.http.ContentType;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.eteams.file.client.remote.FileDownloadClient;
import com.zalmevel.eteams.file.client.remote.UploadClientService;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.ocr.common.component.menu.dao.OcrFunctionDao;
import com.zalmevel.ocr.common.component.menu.dao.OcrFunctionStatDao;
import com.zalmevel.ocr.common.component.menu.dao.OcrQianlilingActiveDao;
import com.zalmevel.ocr.common.component.menu.dao.OcrServiceProviderDao;
import com.zalmevel.ocr.common.component.menu.entity.ContractCompareReq;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionDTO;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnum;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionStatDTO;
import com.zalmevel.ocr.common.component.menu.entity.OcrProviderEnum;
import com.zalmevel.ocr.common.component.menu.entity.OcrQianlilingActiveDTO;
import com.zalmevel.ocr.common.component.menu.entity.OcrServiceProviderDTO;
import com.zalmevel.ocr.common.component.menu.service.IBaseProviderScanService;
import com.zalmevel.ocr.common.component.menu.service.OcrLoggerTemplate;
import com.zalmevel.ocr.common.component.menu.service.OcrScanService;
import com.zalmevel.ocr.common.component.menu.utils.HashUtils;
import com.zalmevel.ocr.common.component.menu.utils.UserUtil;
import com.zalmevel.teams.cache.MemcacheClient;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.ofdrw.converter.ConvertHelper;
import org.ofdrw.reader.OFDReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Spring creates one instance through the constructor below, so the provider map is complete
 * before any request arrives. Autowired fields are injected only after construction, which is why
 * the constructor touches nothing but its list argument.
 */
@Service
public class OcrScanServiceImpl implements OcrScanService {

    private static final Logger logger = LoggerFactory.getLogger(OcrScanServiceImpl.class);

    @RpcReference
    private FileDownloadClient fileDownloadClient;
    @Autowired
    private OcrFunctionDao ocrFunctionDao;
    @Autowired
    private OcrServiceProviderDao ocrServiceProviderDao;
    @Autowired
    private OcrLoggerTemplate ocrLoggerTemplate;
    /**
     * Shared by scan, which reads cached provider results, and by batchProcess, which writes
     * progress rates and collected results for later polling.
     */
    @Autowired
    private MemcacheClient memcacheClient;
    @Autowired
    private FileDownloadService fileDownloadService;
    @RpcReference
    private DocClientService docClientService;
    @RpcReference
    private UploadClientService uploadClientService;
    /**
     * Supplies unique ids for database rows and for the suffixes that keep batch cache keys from
     * colliding.
     */
    @Autowired
    private IdGenerator<Long> idGenerator;
    @Autowired
    private OcrFunctionStatDao ocrFunctionStatDao;
    @Autowired
    private OcrQianlilingActiveDao ocrQianlilingActiveDao;


    @RpcReference
    FileClientService fileClientService;



    /**
     * Maps a provider id, taken from each implementation's getType, to the implementation that
     * calls that provider. It is filled once in the constructor and only read afterwards. If two
     * implementations report the same type, the one later in the injected list replaces the
     * earlier one.
     */
    Map<String, IBaseProviderScanService> baseProviderServiceMap = new HashMap<>();

    /**
     * Spring passes every IBaseProviderScanService bean here. checkProvider later yields a
     * provider id that selects one of them.
     */
    public OcrScanServiceImpl(List<IBaseProviderScanService> iBaseProviderScanServices) {
        for (IBaseProviderScanService iBaseProviderScanService : iBaseProviderScanServices) {
            baseProviderServiceMap.put(iBaseProviderScanService.getType(), iBaseProviderScanService);
        }
    }


    /**
     * The result map becomes the WeaResult data. The order of steps matters: parameters are
     * checked first, file ids are downloaded only when no Base64 input is given, and the provider
     * is resolved next. Only then is one of five branches chosen from the file-id or Base64 count
     * and the function type. If no branch matches, the data stays null; for example, TO_WORD with
     * only Base64 input matches no branch.
     */
    @Override
    public WeaResult<Object> scan(String tenantKey, Long employeeId, String functionType, String fileIds, String base64Files, boolean isRemote) {
        // Starts as success with no data, and the chosen branch's map is set into it at the end.
        // Every validation failure throws instead of returning an error result.
        WeaResult<Object> objectWeaResult = WeaResult.success(null);
        // One message buffer is shared by every check. Each failing check appends its text here,
        // writes that same text to the log, and throws it.
        StringBuilder msg = new StringBuilder();
        LoggerContext<Object> loggerContext = new LoggerContext<>();
        loggerContext.setGroupId("scanLog");
        loggerContext.setTargetName("-");
        loggerContext.setTenant_key(tenantKey);
        loggerContext.setRequestUrl("-");

        // Both stay null on the Base64 path. fileData1 is filled only when a second file id was
        // downloaded.
        byte[] fileData0 = null;
        byte[] fileData1 = null;

        String fileName = "";
        // Used only when a resume extraction result is returned, and stays 0 on the Base64 path.
        Long fileId0 = 0L;

        // Insertion order follows the order of the file ids, and TO_WORD later walks the entries
        // in that order. If two files share a name, the entry keeps the first file's position but
        // holds the later file's bytes.
        Map<String, byte[]> fileMap = new LinkedHashMap<>();
        // Throws before any download or provider lookup if the function type is missing or
        // unknown, if both inputs are blank, or if there are too many files for the function.
        checkParameters(functionType, fileIds, msg, loggerContext, base64Files);
        // When both inputs are given, the Base64 text wins and the file ids are never downloaded.
        if (StringUtils.isBlank(base64Files)) {
            ArrayList<FileData> fileDatas = checkFileId(fileIds, functionType, msg, loggerContext);
            // Index 0 exists here because checkFileId throws unless every listed id yielded data.
            // The first file's name and id are the ones used for naming and for resume results.
            fileName = fileDatas.get(0).getFileObj().getName();
            fileData0 = fileDatas.get(0).getData();
            if (fileDatas.size() > 1) {
                fileData1 = fileDatas.get(1).getData();
            }
            fileId0 = fileDatas.get(0).getFileObj().getFileid();
            // Keyed by file name, so only TO_WORD reads this map, to learn each file's type from
            // its suffix.
            for (int i = 0; i < fileDatas.size(); i++) {
                fileMap.put(fileDatas.get(i).getFileObj().getName(), fileDatas.get(i).getData());
            }
        }
        //合同抽取-文档类型
        if (functionType.equals("CONTRACT_EXTRACTION_DOC")) {
            // The swap happens after checkFileId, because that method still needs the
            // document-type name to resolve document ids to their content file ids. Provider
            // lookup then uses the plain extraction function.
            functionType = OcrFunctionEnum.CONTRACT_EXTRACTION.name();
        }
        // Throws if the function has no enabled provider or the provider has no enabled access
        // configuration. Otherwise it returns the first matching provider row.
        OcrServiceProviderDTO ocrServiceProviderDTO = checkProvider(tenantKey, functionType, msg, loggerContext);
        String providerId = ocrServiceProviderDTO.getProviderId();

        //得到对用的实现
        IBaseProviderScanService scanService = baseProviderServiceMap.get(providerId);

        /**
         * 用来接收不同逻辑调用scanService.doScan()的返回结果，然后统一返回实体对象
         */
        Map map = null;
        // Gives the provider code the calling employee id for the duration of the call.
        // UserUtil.remove runs on both the success and the exception path.
        UserUtil.setEmployeeId(employeeId);
        try {
            // Counts comma-separated items, and blank input counts as 0. For example, "11,12"
            // gives 2. Standard Base64 text contains no commas, so each Base64 image counts once.
            int fileIdsCount = StringUtils.isNotBlank(fileIds)? fileIds.split(",").length:0;
            int imageDataCount = StringUtils.isNotBlank(base64Files)? base64Files.split(",").length:0;

            /**
             * 场景一：单个文件的情况，只识别一张图片
             */
            if(imageDataCount == 1 && !functionType.equals(OcrFunctionEnum.TO_WORD.name())){
                //1.base64解码
                byte[] decodedBytes = Base64.getDecoder().decode(base64Files);

                //2.计算哈希
                String hashCode = HashUtils.calculateHash(decodedBytes);
                // Example key: provider id P, function IMAGE and hash h give
                // "ocr_memCache_P_IMAGE_h". The provider id is part of the key, so switching
                // providers never reuses another provider's result.
                map = (Map) memcacheClient.get("ocr_memCache_" + providerId + "_" + functionType + "_" + hashCode);

                // A null or empty cached map counts as a miss. The provider then gets the raw
                // Base64 text together with the hash computed from its decoded bytes.
                if (null == map || map.size() == 0) {
                    map = scanService.doScan(fileData0, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, base64Files, hashCode, isRemote,fileName);
                } else {
                    // On a hit no provider call is made, and only a cache-served log entry is
                    // written. OcrProviderEnum.valueOf throws if the provider id is not one of its
                    // constants.
                    write2LogsForMemCache(OcrProviderEnum.valueOf(providerId).getProviderName(), functionType, tenantKey);
                }
            }
            /**
             * 场景二：单个文件的情况，只识别一个文件
             */
            else if(fileIdsCount == 1 && !functionType.equals(OcrFunctionEnum.TO_WORD.name())){
                //2.计算哈希
                String hashCode = HashUtils.calculateHash(fileData0);
                // Same cache lookup as the Base64 branch, but the hash is taken over the
                // downloaded file bytes.
                map = (Map) memcacheClient.get("ocr_memCache_" + providerId + "_" + functionType + "_" + hashCode);

                if (null == map || map.size() == 0) {
                    // The Base64 argument is null here, so the provider works from fileData0 and
                    // uses fileName to judge the file type.
                    map = scanService.doScan(fileData0, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, null, hashCode, isRemote, fileName);
                } else {
                    write2LogsForMemCache(OcrProviderEnum.valueOf(providerId).getProviderName(), functionType, tenantKey);
                }
                /**
                 *  将简历文件id保存在map中
                 */
                if (functionType.equals(OcrFunctionEnum.RESUME_EXTRACTION.name())) {
                    // Added after the lookup, so a result served from the cache gets the file id
                    // as well.
                    map.put("fileId", fileId0);
                }
            }
            /**
             * 场景三：单个分页文件的情况，只识别两张图片
             */
            else if (imageDataCount == 2 && functionType.equals(OcrFunctionEnum.ID_CARD.name())) {
                //base64Files参数：[base64str1,base64str2]
                String[] split = base64Files.split(",");
                // Each side of the card is looked up and scanned on its own and then merged. A
                // cache hit for one side does not skip the other side.
                Map map1 = null;
                Map map2 = null;

                //1.base64解码
                byte[] decodedBytes = Base64.getDecoder().decode(split[0]);
                //2.计算哈希
                String hashCode = HashUtils.calculateHash(decodedBytes);
                map1 = (Map) memcacheClient.get("ocr_memCache_" + providerId + "_" + functionType + "_" + hashCode);

                if (null == map1 || map1.size() == 0) {
                    // The first Base64 item goes with fileData0 and the second with fileData1.
                    map1 = scanService.doScan(fileData0, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, split[0], hashCode, isRemote,fileName);
                } else {
                    write2LogsForMemCache(OcrProviderEnum.valueOf(providerId).getProviderName(), functionType, tenantKey);
                }

                //1.base64解码
                byte[] decodedBytes2 = Base64.getDecoder().decode(split[1]);
                //2.计算哈希
                String hashCode2 = HashUtils.calculateHash(decodedBytes2);
                map2 = (Map) memcacheClient.get("ocr_memCache_" + providerId + "_" + functionType + "_" + hashCode2);

                if (null == map2 || map2.size() == 0) {
                    map2 = scanService.doScan(fileData1, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, split[1], hashCode2, isRemote,fileName);
                } else {
                    write2LogsForMemCache(OcrProviderEnum.valueOf(providerId).getProviderName(), functionType, tenantKey);
                }
                //合并数据
                for (Object key : map2.keySet()) {
                    //map1,map2中可能存在相同的字段，所以需要排除一下，只取map1中有值的字段，map1中无数据则用map2中的数据
                    String string = (String) map1.get(key);
                    // Merge rule: map1 keeps its non-blank values, and map2 fills only the keys
                    // that are blank or missing in map1. Example: map1 {name:"A", addr:""} and
                    // map2 {addr:"B", date:"C"} give {name:"A", addr:"B", date:"C"}. A non-String
                    // value under a shared key in map1 throws ClassCastException.
                    if (StringUtils.isBlank(string)) {
                        map1.put(key, map2.get(key));
                    }
                }

                // The merged first map becomes the single result for the card.
                map = map1;

            }
            /**
             * 场景四：单个分页文件的情况，只识别两个文件
             */
            else if (fileIdsCount == 2 && functionType.equals(OcrFunctionEnum.ID_CARD.name())) {
                //参数：fileIds:[fileId1,fileId2]
                Map map1 = null;
                // Works like the two-image branch but hashes the two downloaded files, and passes
                // no Base64 text to the provider.
                Map map2 = null;

                //2.计算哈希
                String hashCode = HashUtils.calculateHash(fileData0);
                map1 = (Map) memcacheClient.get("ocr_memCache_" + providerId + "_" + functionType + "_" + hashCode);

                if (null == map1 || map1.size() == 0) {
                    map1 = scanService.doScan(fileData0, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, null, hashCode, isRemote,fileName);
                } else {
                    write2LogsForMemCache(OcrProviderEnum.valueOf(providerId).getProviderName(), functionType, tenantKey);
                }

                //2.计算哈希
                String hashCode2 = HashUtils.calculateHash(fileData1);
                map2 = (Map) memcacheClient.get("ocr_memCache_" + providerId + "_" + functionType + "_" + hashCode2);

                if (null == map2 || map2.size() == 0) {
                    map2 = scanService.doScan(fileData1, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, null, hashCode2, isRemote,fileName);
                } else {
                    write2LogsForMemCache(OcrProviderEnum.valueOf(providerId).getProviderName(), functionType, tenantKey);
                }
                // Same rule as above: values already present in the first file's map win over the
                // second file's values.
                for (Object key : map2.keySet()) {
                    //map1,map2中可能存在相同的字段，所以需要排除一下，只取map1中有值的字段，map1中无数据则用map2中的数据
                    String string = (String) map1.get(key);
                    if (StringUtils.isBlank(string)) {
                        map1.put(key, map2.get(key));
                    }
                }
                map = map1;
            }
            /**
             * 场景五：存在多个文件，且多个文件组合转一个word
             */
            else if(fileIdsCount >= 1 && functionType.equals(OcrFunctionEnum.TO_WORD.name())) {
                // TO_WORD handles any number of file ids. Each PDF becomes its own Word upload,
                // and all images together become at most one more upload.
                map = new HashMap();
                ArrayList<FileObj> fileList = new ArrayList<>();
                ArrayList<byte[]> picFileList = new ArrayList<>();
                ArrayList<String> picNameList = new ArrayList<>();

                Iterator<Map.Entry<String, byte[]>> iterator = fileMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, byte[]> next = iterator.next();
                    String name = next.getKey();
                    byte[] data = next.getValue();

                    // split[0] is the text before the first dot, while the suffix is the text
                    // after the last dot. For "scan.v2.pdf", split[0] is "scan" and the suffix is
                    // "pdf", so the upload is named "scan.docx".
                    String[] split = name.split("\\.");
                    //1.判断文件类型
                    // 获取最后一个点号的位置
                    int lastDotIndex = name.lastIndexOf('.');
                    // 获取点号后面的子字符串
                    String suffix = name.substring(lastDotIndex + 1);

                    //pdf类型文件处理逻辑
                    if (suffix.equalsIgnoreCase("pdf")) {
                        // These calls pass no hash, so no cache lookup happens, and the name
                        // passed to the provider already carries the .docx ending.
                        name = split[0] + ".docx";
                        Map dataMap = scanService.doScan(data, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, null, null, isRemote, name);
                        // The provider must return the Word file as Base64 text under "content". A
                        // missing value fails at decode, and the whole scan then throws.
                        String content = (String) dataMap.get("content");
                        byte[] decode = Base64.getDecoder().decode(content);
                        // The current time in milliseconds and the market entity type are passed
                        // as the upload's second and third parameters.
                        RemoteUploadParam remoteUploadParam = new RemoteUploadParam(name, String.valueOf(new Date().getTime()), EntityType.market.toString());
                        //上传到文件管理系统
                        FileObj fileObj = uploadClientService.remoteUpload(decode, employeeId, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", remoteUploadParam);
                        fileList.add(fileObj);
                    }
                    //图片类型文件处理逻辑
                    else {
                        // Any suffix other than pdf counts as an image, including names with no
                        // dot: lastIndexOf gives -1, so the suffix is the whole name.
                        picFileList.add(data);
                        picNameList.add(split[0]);
                    }
                }

                //判断picFileList的长度
                if (picFileList.size() > 1) {
                    // Several images are stacked into one PNG and named after the first image. For
                    // example, a.jpg, b.png and c.jpg give one upload named "a.docx".
                    String name = picNameList.get(0) + ".docx";
                    byte[] bytes = mergeImagesVerticallyToBytes(picFileList);
                    // The provider is told the merged bytes are "document.png", which matches the
                    // PNG encoding mergeImagesVerticallyToBytes produces.
                    Map dataMap = scanService.doScan(bytes, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, null, null, isRemote, "document.png");
                    String content = (String) dataMap.get("content");
                    byte[] decode = Base64.getDecoder().decode(content);
                    RemoteUploadParam remoteUploadParam = new RemoteUploadParam(name, String.valueOf(new Date().getTime()), EntityType.market.toString());
                    //上传到文件管理系统
                    FileObj fileObj = uploadClientService.remoteUpload(decode, employeeId, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", remoteUploadParam);
                    fileList.add(fileObj);
                } else if (picFileList.size() > 0) {
                    String name = picNameList.get(0) + ".docx";
                    byte[] bytes = picFileList.get(0);
                    Map dataMap = scanService.doScan(bytes, functionType, ocrServiceProviderDTO.getAccessConfig(), tenantKey, null, null, isRemote, "document.png");
                    String content = (String) dataMap.get("content");
                    byte[] decode = Base64.getDecoder().decode(content);
                    RemoteUploadParam remoteUploadParam = new RemoteUploadParam(name, String.valueOf(new Date().getTime()), EntityType.market.toString());
                    //上传到文件管理系统
                    FileObj fileObj = uploadClientService.remoteUpload(decode, employeeId, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", remoteUploadParam);
                    fileList.add(fileObj);
                }
                // The list holds one uploaded file object per PDF, followed by at most one for all
                // the images.
                map.put("files", fileList);
            }

        } catch (Exception e) {
            // Clears the employee id before rethrowing, so the pool thread does not keep it for
            // the next task. Any exception is wrapped in RuntimeException.
            UserUtil.remove();
            throw new RuntimeException(e);
        }
        UserUtil.remove();

        objectWeaResult.setData(map);
        return objectWeaResult;
    }

    /**
     * Returns at once with two cache keys while the scans run on pool threads. Each id is scanned
     * alone through scan, so pairs such as two ID card sides are not merged. Callers poll
     * getBatchProcessResult with "rateKey" for progress between 0 and 1, and with "dataKey" for
     * the result list once every file has finished.
     */
    @Override
    public WeaResult<Object> batchProcess(String tenantKey, Long employeeId, String functionType, String fileIds, String base64Files, boolean isRemote) throws IOException {
        WeaResult<Object> success = WeaResult.success(null);

        // Each key ends in a fresh generated id, so concurrent batches for the same tenant and
        // function never overwrite each other's progress or data.
        String rateCacheKey = "batchProcessRate_" + functionType + "_" + tenantKey + "_" + idGenerator.generate();
        String dataCacheKey = "batchProcessData_" + functionType + "_" + tenantKey + "_" + idGenerator.generate();
        final String[] files = fileIds.split(",");


        // Worker threads add to this list at the same time, so it is synchronized. Items appear in
        // completion order, not in input order.
        final List<Object> datas = Collections.synchronizedList(new ArrayList());

        final AtomicInteger number = new AtomicInteger(0);

        // The waiting happens on a pool thread of its own, so the request thread returns the keys
        // without blocking on the latch.
        LocalRunnable batchRunnable = new LocalRunnable() {
            public void execute() {

                // One count per file id. The outer task stores the data only after every file's
                // task has counted down.
                final CountDownLatch countDownLatch = new CountDownLatch(files.length);
                for (int i = 0; i < files.length; i++) {
                    int finalI = i;
                    LocalRunnable scanRunnable = new LocalRunnable() {
                        public void execute() {
                            try {
                                String file = files[finalI];
                                // A single id is passed as fileIds, so scan applies its one-file
                                // branches to each element.
                                WeaResult<Object> scan = scan(tenantKey, employeeId, functionType, file, base64Files, isRemote);
                                Object data = scan.getData();
                                datas.add(data);
                            } catch (Exception e) {
                                OcrScanServiceImpl.logger.error("OCR批量处理出现异常", e);
                                // A failure adds {"msg": message} in place of a result, so the
                                // list always ends up with exactly one entry per file id.
                                datas.add(Collections.singletonMap("msg", e.getMessage()));
                            } finally {
                                // Progress is finished tasks over total. With 3 files, the second
                                // completion writes 2/3 ≈ 0.667 and the last writes 1.0. The rate
                                // is written before the data, so a rate of 1.0 can appear shortly
                                // before the data key is filled.
                                int i = number.incrementAndGet();
                                double rate = (double) i / files.length;
                                memcacheClient.set(rateCacheKey, rate);
                                // Counts down in finally, so a failed scan still releases the
                                // waiting outer task.
                                countDownLatch.countDown();
                            }
                        }
                    };
                    ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "ScanTableRunner init", scanRunnable);
                }
                try {
                    // The data key is written only after all tasks finish. Until then this code
                    // stores nothing under it.
                    countDownLatch.await();
                    memcacheClient.set(dataCacheKey, datas);
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the collected data is never written under the
                    // data key.
                    logger.error("批量抽取简历超时", e);
                }

            }
        };
        // The outer task runs on a different pool from the per-file tasks, so it does not take a
        // slot that its own scans need.
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW_LIST_BUILD_DATA_TASK, "ScanTableRunner init", batchRunnable);

        HashMap<Object, Object> cacheKeys = new HashMap<>();
        cacheKeys.put("rateKey", rateCacheKey);
        cacheKeys.put("dataKey", dataCacheKey);
        success.setData(cacheKeys);
        return success;
    }

    /**
     * Passes the key straight to the cache. It serves both keys returned by batchProcess and
     * returns whatever is cached, or nothing, as the data.
     */
    @Override
    public WeaResult<Object> getBatchProcessResult(String cacheKey) {
        WeaResult<Object> success = WeaResult.success(null);
        Object o = memcacheClient.get(cacheKey);
        success.setData(o);
        return success;
    }

    /**
     * 第一步：通过文件id获取到所对应的文件页数并拆分为单页
     *
     * @param fileIds
     * @return
     */
    @Override
    public WeaResult<Object> batchGetPages(String fileIds) {
        WeaResult<Object> success = WeaResult.success(null);
        // Read once on the calling thread. Every pool task uses this object for the upload owner
        // id.
        SimpleEmployee employee = UserContext.getCurrentUser();

        String[] split = fileIds.split(",");

        // One count per id. Each task counts down in finally, so a failing file never leaves the
        // wait hanging.
        final CountDownLatch countDownLatch = new CountDownLatch(split.length);
        List<Object> fileList = Collections.synchronizedList(new ArrayList());
        for (int i = 0; i < split.length; i++) {
            int finalI = i;
            LocalRunnable pageRunnable = new LocalRunnable() {
                public void execute() {
                    OcrScanServiceImpl.logger.error("开始---------------------------------------------------------", new Exception());

                    // Spring's StopWatch throws if start is called while a task is running. Each
                    // timed section below therefore stops before the next one starts.
                    StopWatch stopWatch =  new StopWatch();
                    stopWatch.start();

                    try {
                        // A non-numeric id throws here and ends up as a "msg" entry for that
                        // index.
                        Long id = Long.valueOf(split[finalI]);
                        FileData fileData = fileDownloadService.downloadFile(id);

                        String fileName = fileData.getFileObj().getName();
                        // The suffix is the last dot-separated part, matched without regard to
                        // case: "report.final.PDF" gives "PDF". A name with no dot yields the
                        // whole name and falls to the unsplit branch.
                        String suffix = fileName.split("\\.")[fileName.split("\\.").length - 1];

                        stopWatch.stop();
                        OcrScanServiceImpl.logger.error("下载文件耗时:" + stopWatch.getLastTaskTimeMillis(), new Exception());

                        //1.如果suffix是pdf/ofd格式文件,获取分页信息
                        if (suffix.equalsIgnoreCase("pdf") || suffix.equalsIgnoreCase("ofd")) {

                            if (suffix.equalsIgnoreCase("pdf")) {
                                stopWatch.start();
                                HashMap<Object, Object> fileMap = new HashMap<>();
                                // The whole file is held in memory. Its page count is reported,
                                // but only page 0 is rendered.
                                PDDocument document = PDDocument.load(new ByteArrayInputStream(fileData.getData()));
                                // 创建PDFRenderer
                                PDFRenderer renderer = new PDFRenderer(document);
                                int pdfFileNum = document.getNumberOfPages();

                                stopWatch.stop();
                                OcrScanServiceImpl.logger.error("获取总页数耗时:" + stopWatch.getLastTaskTimeMillis(), new Exception());
                                stopWatch.start();

                                // 渲染第一页
                                BufferedImage image = renderer.renderImageWithDPI(0, 300); // DPI is dots per inch, 300 is a common value
                                // The document must stay open until rendering is done, because the
                                // renderer reads pages from it.
                                document.close();

                                // 将BufferedImage转换为byte[]以便保存或处理
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                ImageIO.write(image, "jpg", baos);
                                baos.flush();

                                // JPEG bytes of the first page at 300 DPI. This is the payload
                                // uploaded below.
                                byte[] pageAsBytes = baos.toByteArray();
                                stopWatch.stop();
                                OcrScanServiceImpl.logger.error("获取第一页数耗时:" + stopWatch.getLastTaskTimeMillis(), new Exception());

                                baos.close();
                                // Takes the text before the first dot and appends "0.jpg":
                                // "report.final.pdf" gives "report0.jpg".
                                String newFileName = fileName.split("\\.")[0] + "0.jpg";

                                stopWatch.start();
                                RemoteUploadParam remoteUploadParam = new RemoteUploadParam(newFileName,
                                        String.valueOf(new Date().getTime()), EntityType.market.toString());
                                // The uploaded image is owned by the employee captured before the
                                // tasks started.
                                FileObj fileObj = uploadClientService.remoteUpload(pageAsBytes, employee.getId(), "image/jpg", remoteUploadParam);

                                stopWatch.stop();
                                OcrScanServiceImpl.logger.error("上传最终文件耗时:" + stopWatch.getLastTaskTimeMillis(), new Exception());

                                // The caller uses "index" to map this entry back to its input
                                // position, since tasks finish in any order.
                                fileMap.put("index", finalI);
                                fileMap.put("pages", pdfFileNum);
                                fileMap.put("oldFileId", id);
                                fileMap.put("newFileId", fileObj.getFileid());
                                fileList.add(fileMap);
                            }

                            //ofd文件处理手段
                            else if (suffix.equalsIgnoreCase("ofd")) {
                                stopWatch.start();
                                // 将原始资源OFD加载到阅读器中
                                ByteArrayInputStream bis = new ByteArrayInputStream(fileData.getData());
                                // The OFD reader is used only to count pages and is closed before
                                // conversion.
                                OFDReader reader = new OFDReader(bis);

                                // 获取pageCount
                                int numberOfPages = reader.getNumberOfPages();
                                reader.close();

                                // 创建一个字节数组输出流
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                                // 创建一个临时文件来保存OFD文件，因为ConvertHelper可能需要文件路径
                                File tempFile = File.createTempFile("temp", ".ofd");
                                // The temp file gets the original OFD bytes, is passed to
                                // ConvertHelper by path, and is deleted right after the
                                // conversion.
                                Files.write(tempFile.toPath(), fileData.getData());

                                // 使用ConvertHelper将OFD转换为PDF并写入输出流
                                ConvertHelper.toPdf(tempFile.toPath(), outputStream);
                                Files.delete(tempFile.toPath());

                                // 获取PDF文件的字节数组
                                byte[] pdfBytes = outputStream.toByteArray();

                                stopWatch.stop();
                                OcrScanServiceImpl.logger.error("ofd转换pdf耗时:" + stopWatch.getLastTaskTimeMillis(), new Exception());

                                /**
                                 * 以下pdf转图片逻辑和pdf类型逻辑保持一致
                                 */
                                HashMap<Object, Object> fileMap = new HashMap<>();
                                // The converted PDF is rendered exactly like the PDF branch, at
                                // page 0 and 300 DPI.
                                PDDocument document = PDDocument.load(new ByteArrayInputStream(pdfBytes));
                                // 创建PDFRenderer
                                PDFRenderer renderer = new PDFRenderer(document);

                                stopWatch.start();
                                // 渲染第一页
                                BufferedImage image = renderer.renderImageWithDPI(0, 300); // DPI is dots per inch, 300 is a common value
                                document.close();

                                // 将BufferedImage转换为byte[]以便保存或处理
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                ImageIO.write(image, "jpg", baos);
                                baos.flush();

                                byte[] pageAsBytes = baos.toByteArray();
                                stopWatch.stop();
                                OcrScanServiceImpl.logger.error("获取第一页数耗时:" + stopWatch.getLastTaskTimeMillis(), new Exception());

                                baos.close();
                                // Here the name takes "_0.jpg": "report.ofd" gives "report_0.jpg".
                                String newFileName = fileName.split("\\.")[0] + "_0.jpg";

                                stopWatch.start();
                                RemoteUploadParam remoteUploadParam = new RemoteUploadParam(newFileName,
                                        String.valueOf(new Date().getTime()), EntityType.market.toString());
                                FileObj fileObj = uploadClientService.remoteUpload(pageAsBytes, employee.getId(), "image/jpg", remoteUploadParam);

                                stopWatch.stop();
                                OcrScanServiceImpl.logger.error("上传最终文件耗时:" + stopWatch.getLastTaskTimeMillis(), new Exception());

                                fileMap.put("index", finalI);
                                // The page count comes from the OFD reader, not from the converted
                                // PDF.
                                fileMap.put("pages", numberOfPages);
                                fileMap.put("oldFileId", id);
                                fileMap.put("newFileId", fileObj.getFileid());
                                fileList.add(fileMap);
                            }
                        }
                        //其他类型文件无需拆分，直接返回原文件id
                        else {
                            // No "pages" or "newFileId" keys, which tells the caller to use the
                            // original file directly.
                            HashMap<Object, Object> fileMap = new HashMap<>();
                            fileMap.put("index", finalI);
                            fileMap.put("oldFileId", id);
                            fileList.add(fileMap);
                        }
                    } catch (Exception e) {
                        // Any failure becomes an entry with its index and message, so the list
                        // still has one entry per id.
                        OcrScanServiceImpl.logger.error("OCR批量处理出现异常", e);
                        HashMap<Object, Object> fileMap = new HashMap<>();
                        fileMap.put("index", finalI);
                        fileMap.put("msg", e.getMessage());
                        fileList.add(fileMap);
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            };
            // Uses the same WORKFLOW pool as the per-file tasks of batchProcess.
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "ScanTableRunner init", pageRunnable);
        }

        try {
            // If interrupted, it returns whatever entries were collected by then.
            countDownLatch.await();
        } catch (InterruptedException e) {
            logger.error(e.getMessage(), e);
        }

        success.setData(fileList);

        return success;
    }

    /**
     * 通过页id和文件id获取拆分后的文件
     *
     * @param pageId
     * @param fileId
     * @param employee
     * @return
     */
    @Override
    public WeaResult<Object> getFileByPageId(int pageId, String fileId, SimpleEmployee employee) {
        WeaResult<Object> success = WeaResult.success(null);
        try {
            // The whole file is downloaded on every call, even when only one page is needed.
            FileData fileData = fileDownloadService.downloadFile(Long.valueOf(fileId));
            String fileName = fileData.getFileObj().getName();
            String suffix = fileName.split("\\.")[fileName.split("\\.").length - 1];
            //1.如果suffix是pdf格式文件,获取分页信息
            if (suffix.equalsIgnoreCase("pdf")) {

                PDDocument document = PDDocument.load(new ByteArrayInputStream(fileData.getData()));
                // 创建PDFRenderer
                PDFRenderer renderer = new PDFRenderer(document);

                // 渲染指定页
                BufferedImage image = renderer.renderImageWithDPI(pageId, 300); // DPI is dots per inch, 300 is a common value
                // Closed only after the page has been rendered, which requires the document to be
                // open.
                document.close();

                // 将BufferedImage转换为byte[]以便保存或处理
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", baos);
                baos.flush();

                byte[] pageAsBytes = baos.toByteArray();
                baos.close();
                String newFileName = fileName.split("\\.")[0] + "_" + pageId + ".jpg";

                RemoteUploadParam remoteUploadParam = new RemoteUploadParam(newFileName,
                        String.valueOf(new Date().getTime()), EntityType.market.toString());
                // The returned data is the uploaded file object, not the image bytes.
                FileObj fileObj = uploadClientService.remoteUpload(pageAsBytes, employee.getId(), "image/jpg", remoteUploadParam);
                success.setData(fileObj);

            }
            //ofd文件处理手段
            else if (suffix.equalsIgnoreCase("ofd")) {

                // ConvertHelper is given a path, so the OFD bytes are first written to a temp
                // file. The file is removed once the PDF is in memory.
                File tempFile = File.createTempFile("temp", ".ofd");
                Files.write(tempFile.toPath(), fileData.getData());

                // 创建一个字节数组输出流
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                // 使用ConvertHelper将OFD转换为PDF并写入输出流
                ConvertHelper.toPdf(tempFile.toPath(), outputStream);
                Files.delete(tempFile.toPath());

                // 获取PDF文件的字节数组
                byte[] pdfBytes = outputStream.toByteArray();

                /**
                 * 以下pdf转图片逻辑和pdf类型逻辑保持一致
                 */
                PDDocument document = PDDocument.load(new ByteArrayInputStream(pdfBytes));
                // From here on the steps mirror the PDF branch, so the same pageId indexing and
                // naming apply.
                PDFRenderer renderer = new PDFRenderer(document);

                // 渲染指定页
                BufferedImage image = renderer.renderImageWithDPI(pageId, 300); // DPI is dots per inch, 300 is a common value
                document.close();

                // 将BufferedImage转换为byte[]以便保存或处理
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", baos);
                baos.flush();

                byte[] pageAsBytes = baos.toByteArray();
                baos.close();
                String newFileName = fileName.split("\\.")[0] + "_" + pageId + ".jpg";

                RemoteUploadParam remoteUploadParam = new RemoteUploadParam(newFileName,
                        String.valueOf(new Date().getTime()), EntityType.market.toString());
                FileObj fileObj = uploadClientService.remoteUpload(pageAsBytes, employee.getId(), "image/jpg", remoteUploadParam);
                success.setData(fileObj);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return success;
    }

    /**
     * 通过文件id获取文件的Base64内容
     *
     * @param fileId
     * @param employee
     * @return
     */
    @Override
    public WeaResult<Object> getBase64ByFileId(String fileId, SimpleEmployee employee) {
        WeaResult<Object> success = WeaResult.success(null);
        try {
            FileData fileData = fileDownloadService.downloadFile(Long.valueOf(fileId));
            String fileName = fileData.getFileObj().getName();
            // 提取文件扩展名
            String suffix = fileName.split("\\.")[fileName.split("\\.").length - 1];
            // The extension is the text after the last dot. Case is ignored by getMimeType.
            String mimeType = getMimeType(suffix);
            byte[] fileBytes = fileData.getData();
            String base64Image = Base64.getEncoder().encodeToString(fileBytes);
            if (mimeType != null) {
                base64Image = "data:" + mimeType + ";base64," + base64Image;
            }
            success.setData(base64Image);
            return success;
        } catch (Exception e) {
            logger.error("转Base64出现异常", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 校验是否该功能首次使用（根据ocr_function_stat表中是否存在记录来判断）
     *
     * @param functionType
     * @param employee
     * @return
     */
    @Override
    public WeaResult<Object> checkIsFirstUsing(String functionType, SimpleEmployee employee) {
        WeaResult<Object> success = WeaResult.success(null);
        List<OcrFunctionStatDTO> ocrFunctionStatDTOS = ocrFunctionStatDao.selectStatsByCondition(employee.getTenantKey(), functionType, employee);
        // No stat row for this tenant, function and employee means first use, so a row is recorded
        // right away.
        if (ocrFunctionStatDTOS.size() == 0) {
            Date now = new Date();
            OcrFunctionStatDTO ocrFunctionStatDTO = new OcrFunctionStatDTO();
            ocrFunctionStatDTO.setId(idGenerator.generate());
            ocrFunctionStatDTO.setCreator(employee);
            // 0 is the same not-deleted value that checkProvider uses when querying providers.
            ocrFunctionStatDTO.setDeleteType(0);
            ocrFunctionStatDTO.setTenantKey(employee.getTenantKey());
            ocrFunctionStatDTO.setCreateTime(now);
            ocrFunctionStatDTO.setUpdateTime(now);
            ocrFunctionStatDTO.setFunctionId(functionType);

            ocrFunctionStatDao.insertOcrFunctionStat(ocrFunctionStatDTO);
            success.setData(true);
        } else {
            success.setData(false);
        }
        return success;
    }


    /**
     * 千里聆-合同比对功能
     *
     * @param contractCompareReq
     * @return
     */
    @Override
    public WeaResult<Object> contractCompare(ContractCompareReq contractCompareReq, SimpleEmployee employee, String functionType) throws Exception {
        WeaResult<Object> success = WeaResult.success(null);

        OcrServiceProviderDTO param = new OcrServiceProviderDTO();
        param.setTenantKey(employee.getTenantKey());
        param.setDeleteType(0);
        StringBuilder msg = new StringBuilder();
        LoggerContext<Object> loggerContext = new LoggerContext<>();
        loggerContext.setGroupId("scanLog");
        loggerContext.setTargetName("-");
        loggerContext.setTenant_key(employee.getTenantKey());
        loggerContext.setRequestUrl("-");

        // A "_DOC" function type is mapped to the plain comparison function inside checkProvider,
        // but the original type is still used below for the log's operation name.
        OcrServiceProviderDTO ocrServiceProviderDTO = checkProvider(employee.getTenantKey(), functionType, msg, loggerContext);

        String config = ocrServiceProviderDTO.getAccessConfig();

        JSONObject jsonObject = JSONObject.parseObject(config);

        String secretId = (String) jsonObject.get("secretId");
        String secretKey = (String) jsonObject.get("secretKey");
        // An optional base address that replaces the default host prefix in every service address
        // getCompareUrl builds.
        String ip = (String) jsonObject.get("ip");

        String compareUrl = getCompareUrl(secretId, secretKey, contractCompareReq, msg, loggerContext, ip);
        msg.append("OCR服务商【千里聆】接口");
        msg.append("【");
        msg.append(OcrFunctionEnum.CONTRACT_COMPARE.getFunctionName());
        msg.append("】");
        msg.append("调用成功");

        loggerContext.setGroupId("scanLog");
        loggerContext.setTargetName("千里聆");

        loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
        loggerContext.setTenant_key(employee.getTenantKey());
        loggerContext.setRequestUrl(compareUrl);
        loggerContext.setOld_content(compareUrl);
        loggerContext.setResultDesc(compareUrl);
        // The log entry records the returned address as the request, the old content and the
        // result description.
        ocrLoggerTemplate.write(loggerContext, true);

        success.setData(compareUrl);
        return success;
    }

    @Override
    public WeaResult<Object> getFileObjs(String fileIds, SimpleEmployee employee) {
        WeaResult<Object> weaResult = WeaResult.success(null);
        String[] split = fileIds.split(",");
        final CountDownLatch countDownLatch = new CountDownLatch(split.length);
        List<Object> fileObjs = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < split.length; i++) {
            int finalI = i;
            LocalRunnable fileObjRunnable = new LocalRunnable() {
                public void execute() {
                    try {
                        Long fileId = Long.valueOf(split[finalI]);
                        FileData oriData = fileDownloadService.downloadFile(fileId);
                        HashMap<Object, Object> fileMap = new HashMap<>();
                        fileMap.put("index", finalI);
                        fileMap.put("fileId", fileId + "");
                        fileMap.put("fileObj", oriData.getFileObj());
                        fileObjs.add(fileMap);
                    } catch (Exception e) {
                        OcrScanServiceImpl.logger.error("OCR批量处理出现异常", e);
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            };
            // Uses the OTHER pool, unlike the batch operations, which use the WORKFLOW pools.
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.OTHER, "ScanTableRunner init", fileObjRunnable);
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            logger.error("获取文件Obj发生异常", e);
        }
        weaResult.setData(fileObjs);
        return weaResult;
    }

    @Override
    public WeaResult<Object> getFilesInProcessComments(String businessId, SimpleEmployee employee) {
        WeaResult<Object> weaResult = WeaResult.success(null);
        List<FileObj> files = fileClientService.getFileObjListByBusinessId(Long.valueOf(businessId));
        weaResult.setData(files);
        return weaResult;
    }

    /**
     * Each call creates its own temp directory, so the two parallel uploads in getCompareUrl never
     * clash even with identical names. FileUtil.getName keeps only the last path segment, so
     * "../x/a.pdf" becomes "a.pdf". Any result outside the directory, or the directory itself, is
     * rejected and the directory is deleted. Callers delete the parent directory when done.
     */
    private static File localFileFor(String fileName) throws IOException {
        Path baseDir = Files.createTempDirectory("ocr-compare").toAbsolutePath().normalize();
        Path target = baseDir.resolve(FileUtil.getName(fileName)).normalize();
        if (!target.startsWith(baseDir) || target.equals(baseDir)) {
            FileUtil.del(baseDir);
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        return target.toFile();
    }

    /**
     * Lower-cases first, so "JPG" and "jpg" match. Types not listed return null, and the caller
     * then sends bare Base64.
     */
    private String getMimeType(String fileExtension) {
        switch (fileExtension.toLowerCase()) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "txt":
                return "text/plain";
            case "html":
                return "text/html";
            case "pdf":
                return "application/pdf";
            default:
                return null; // 未知的MIME类型
        }
    }

    /**
     * 通过千里聆的接口获取合同比对的地址
     *
     * @return
     */
    private String getCompareUrl(String secretId, String secretKey, ContractCompareReq contractCompareReq, StringBuilder msg, LoggerContext<Object> loggerContext, String ip) {

        String millis = System.currentTimeMillis() + "";
        // The timestamp and this 12-character random string are sent in the body and also mixed
        // into the signature, so each token request has a fresh signature.
        String random = RandomUtil.randomString(12);

        String url = "https://cloud.qianliling.com/rpa/open/api/token/applyNoUser";

        if (StringUtils.isNotBlank(ip)) {
            // Only the scheme-and-host prefix is swapped, and the path stays the same. The same
            // swap is applied to the upload and viewer addresses.
            url = url.replace("https://cloud.qianliling.com", ip);
        }
        HttpResponse tokenResponse = HttpRequest.post(url)
                .contentType(ContentType.JSON.getValue())
                .body(new cn.hutool.json.JSONObject()
                        .set("appKey", secretId)
                        .set("timestamp", millis)
                        .set("random", random)
                        .set("sign", MD5.create().digestHex(secretId + millis + secretKey + random))
                        .toString())
                .execute();

        String body = tokenResponse.body();

        JSONObject jsonObject = JSONObject.parseObject(body);

        JSONObject data = jsonObject.getJSONObject("data");
        // A missing "data" object leaves the token null. Only the "code" check below decides
        // whether the flow goes on.
        String openToken = data == null ? null : data.getString("openToken");

        if (jsonObject.getString("code").equals("0000")) {
            // Single-element arrays let the anonymous tasks write their results back to this
            // method.
            String[] qianlilingOriFileId = {null};
            String[] qianlilingNewFileId = {null};
            //首先需要上传这个文件获取到文件id
            final CountDownLatch countDownLatch = new CountDownLatch(2);

            // Task 0 uploads the original contract and task 1 the new one. Each slot is filled
            // only if its upload succeeds.
            for (int i = 0; i < 2; i++) {
                int finalI = i;
                LocalRunnable uploadRunnable = new LocalRunnable() {
                    public void execute() {
                        File oriFile = null;
                        try {
                            Long fileId = null;
                            String fileType = null;
                            if (finalI == 0) {
                                fileId = Long.valueOf(contractCompareReq.getOriFileId());
                                fileType = contractCompareReq.getOriFileType();
                            } else {
                                fileId = Long.valueOf(contractCompareReq.getNewFileId());
                                fileType = contractCompareReq.getNewFileType();
                            }
                            // For the document type, the id is a document whose content holds the
                            // id of its body file, and that file is the one compared.
                            if (fileType.equals("CONTRACT_COMPARE_DOC")) {
                                //需要找到文档对应的正文文件，然后再根据正文文件找到真正的文件实体，最后进行合同比对
                                Document document = docClientService.getById(fileId);
                                String content = document.getContent();
                                fileId = Long.valueOf(content);
                            }

                            FileData oriData = fileDownloadService.downloadFile(fileId);
                            // The remote upload needs a File, so the downloaded bytes are written
                            // to a temp file under their own name.
                            oriFile = localFileFor(oriData.getFileObj().getName());
                            FileUtil.writeBytes(oriData.getData(), oriFile);

                            //千里聆上传文件
                            String uploadUrl = "https://cloud.qianliling.com/open/rpa/api/upload/uploadFile?openToken=" + openToken;
                            if (StringUtils.isNotBlank(ip)) {
                                uploadUrl = uploadUrl.replace("https://cloud.qianliling.com", ip);
                            }
                            Map<String, Object> params = new HashMap<>();
                            // Passing a File as a form value makes the hutool request send it as a
                            // multipart file part.
                            params.put("file", oriFile);

                            // Both the connection and read timeouts are 60 seconds, so one stalled
                            // upload holds the latch for at most about that long per phase.
                            HttpRequest httpRequest = HttpRequest.post(uploadUrl)
                                    .setConnectionTimeout(60000);
                            final HttpRequest request = httpRequest.header("Content-Type", "multipart/form-data");
                            request.form(params).timeout(60000);
                            HttpResponse uploadResponse = request.execute();
                            String responseBody = uploadResponse.body();

                            //文件在千里聆上的id
                            String dataStr = JSONObject.parseObject(responseBody).getString("data");

                            if (finalI == 0) {
                                qianlilingOriFileId[0] = dataStr;
                            } else {
                                qianlilingNewFileId[0] = dataStr;
                            }
                        } catch (Exception e) {
                            OcrScanServiceImpl.logger.error("OCR上传文件至千里聆发生异常", e);
                        } finally {
                            if (oriFile != null) {
                                // Deletes the whole temp directory made by localFileFor, not just
                                // the file.
                                FileUtil.del(oriFile.getParentFile());
                            }
                            // Counted down in finally, so a failed upload still releases the
                            // waiting thread with its slot left null.
                            countDownLatch.countDown();
                        }
                    }
                };
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW_DATA_SYNC, "ScanTableRunner init", uploadRunnable);
            }
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                logger.error("千里聆文件上传出现异常", e);
            }
            // Either slot being null means an upload failed, and the comparison cannot be built.
            if (qianlilingOriFileId[0] == null || qianlilingNewFileId[0] == null) {
                throw new RuntimeException("OCR上传文件至千里聆发生异常");
            }
            // The address carries the token, the two ignore flags and both remote file ids: the
            // original contract as the basis and the new one as the target.
            StringBuilder stringBuilder = new StringBuilder()
                    .append("https://cloud.qianliling.com/app-aiservice/contract_comparision?")
                    .append("openToken=").append(openToken)
                    .append("&ignoreWatermark")
                    .append("&ignoreSeal")
                    .append("&basicFileId=").append(qianlilingOriFileId[0])
                    .append("&targetFileId=").append(qianlilingNewFileId[0]);
            String compareUrl = stringBuilder.toString();
            if (StringUtils.isNotBlank(ip)) {
                compareUrl = compareUrl.replace("https://cloud.qianliling.com", ip);
            }
            return compareUrl;
        } else {
            // The service's own "msg" text is added to the thrown error and to the log entry.
            msg.append("千里聆申请获取openToken失败:");
            msg.append(jsonObject.getString("msg"));
            loggerContext.setOperateTypeName("合同抽取");
            loggerContext.setResultDesc(msg.toString());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(msg.toString());
        }


    }

    /**
     * Sends a single sign-up request built from the given credentials and mobile. If "data.status"
     * is "SUCCESS", it records an activation row for the employee's tenant with status 1 and the
     * given target id. Any other status is logged and thrown.
     */
    private void activeQianliling(String id, String key, String mob, StringBuilder msg, LoggerContext<Object> loggerContext, SimpleEmployee employee, Long targetId) {
        String jsonParams = JSONUtil.toJsonStr(new Object() {
            public String userId = "admin88";
            public String type = "auto-register";
            String random = RandomUtil.randomString(12);
            public Object loginParam = new Object() {
                public String secretId = id;
                public String secretKey = key;
                public String mobile = mob;
                public String name = "系统管理员88";
                public String sex = "male";
            };
        });

        //单点登录注册
        HttpResponse responseMess = HttpRequest.post("https://cloud.qianliling.com/rpa/open/api/singlesignup")
                .header("Content-Type", "application/json")
                .body(jsonParams)
                .execute();

        String bodyMess = responseMess.body();
        JSONObject jsonObjectMess = JSONObject.parseObject(bodyMess);
        JSONObject dataMess = jsonObjectMess.getJSONObject("data");
        // The call succeeds only when status equals "SUCCESS" exactly.
        String status = dataMess.getString("status");
        if (status.equals("SUCCESS")) {
            //添加激活信息记录
            OcrQianlilingActiveDTO ocrQianlilingActiveDTO = new OcrQianlilingActiveDTO();
            ocrQianlilingActiveDTO.setId(idGenerator.generate());
            ocrQianlilingActiveDTO.setCreator(employee);
            ocrQianlilingActiveDTO.setTenantKey(employee.getTenantKey());
            ocrQianlilingActiveDTO.setDeleteType(0);
            Date now = new Date();
            ocrQianlilingActiveDTO.setCreateTime(now);
            ocrQianlilingActiveDTO.setUpdateTime(now);
            ocrQianlilingActiveDTO.setTargetId(targetId);
            ocrQianlilingActiveDTO.setActiveStatus(1);

            // The activation row uses the same id generator, timestamps and not-deleted marker as
            // the other inserted rows.
            ocrQianlilingActiveDao.insertOcrQianlilingActive(ocrQianlilingActiveDTO);
        } else {
            msg.append("千里聆单点登录注册失败，请联系管理员协助处理");
            loggerContext.setOperateTypeName("合同抽取");
            loggerContext.setResultDesc(msg.toString());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(msg.toString());
        }
    }


    /**
     * Returns the downloaded files in the order of the ids. For the document type, each id is a
     * document id whose content holds a file id, and a missing document or blank content throws at
     * once. Files whose download has null data are collected and reported together: ids "1,2,3"
     * with 2 and 3 missing produce one error naming "2,3".
     */
    public ArrayList<FileData> checkFileId(String fileIds, String functionType, StringBuilder msg, LoggerContext loggerContext) {
        String[] splitFileIds = fileIds.split(",");
        ArrayList<Long> errorFileIds = new ArrayList<>();
        ArrayList<FileData> fileDatas = new ArrayList<>();

        for (int i = 0; i < splitFileIds.length; i++) {
            Long id = null;
            //合同抽取-文档类型
            if (functionType.equals("CONTRACT_EXTRACTION_DOC")) {
                Long docId = Long.valueOf(splitFileIds[i]);
                Document document = docClientService.getById(docId);
                if (document == null) {
                    // The message quotes the full id list first and then the first document that
                    // was not found.
                    msg.append("fileIds（");
                    msg.append("文档id集）【");
                    msg.append(String.join(",", splitFileIds));
                    msg.append("】不正确，系统中找不到【id=");
                    msg.append(docId);
                    msg.append("】的文档");
                    loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
                    loggerContext.setResultDesc(msg.toString());
                    ocrLoggerTemplate.write(loggerContext, true);
                    throw new RuntimeException(msg.toString());
                }
                String content = document.getContent();
                // A document with no body content cannot be mapped to a file, so it is rejected.
                if (StringUtils.isNotBlank(content)) {
                    id = Long.valueOf(content);
                } else {
                    msg.append("当前文档【");
                    msg.append(docId);
                    msg.append("】并非office文档，系统中无法找到此文档关联的正文文件");
                    loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
                    loggerContext.setResultDesc(msg.toString());
                    ocrLoggerTemplate.write(loggerContext, true);
                    throw new RuntimeException(msg.toString());
                }
            } else {
                id = Long.valueOf(splitFileIds[i]);
            }
            // Downloads even after an earlier miss, so the error can list every missing id at
            // once.
            FileData fileData = fileDownloadService.downloadFile(id);
            byte[] data = fileData.getData();
            if (data == null) {
                errorFileIds.add(id);
            } else {
                fileDatas.add(fileData);
            }
        }
        if (errorFileIds.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Long e : errorFileIds) {
                stringBuilder.append(e).append(",");
            }
            // 删除最后一个逗号
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            msg.append("fileIds（");
            msg.append("文件id集）【");
            msg.append(String.join(",", splitFileIds));
            msg.append("】不正确，系统中找不到【id=");
            msg.append(stringBuilder);
            msg.append("】的文件");
            loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
            loggerContext.setResultDesc(msg.toString());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(msg.toString());
        }
        return fileDatas;
    }


    /**
     * Two-stage lookup. It first finds the tenant's function row with this function, status 1 and
     * a provider id. It then finds that provider's row in the tenant with delete type 0, status 1
     * and a non-blank access configuration. The first match wins at each stage, and each stage
     * throws with a guidance message when nothing matches. Comparison additionally requires
     * secretId, secretKey and mobile in the configuration.
     */
    public OcrServiceProviderDTO checkProvider(String tenantKey, String functionType, StringBuilder msg, LoggerContext loggerContext) {
        //查询OCR功能设置表
        List<OcrFunctionDTO> ocrFunctionDTOS = ocrFunctionDao.selectFunctionsByCondition(tenantKey);

        //合同比对分为文件类型和文档类型，所以需要转换为合同比对进行查询
        if (functionType.equals("CONTRACT_COMPARE_DOC")) {
            // The document and file variants of comparison share one function setting, so both are
            // looked up under the plain comparison name.
            functionType = OcrFunctionEnum.CONTRACT_COMPARE.name();
        }
        // The lambda needs an effectively final copy, because functionType was reassigned above.
        String finalFunctionType = functionType;
        Optional<OcrFunctionDTO> findFunction = ocrFunctionDTOS.stream()
                .filter(sp -> sp.getFunctionId().equals(finalFunctionType) && sp.getEnableStatus().intValue() == 1 && StringUtils.isNotBlank(sp.getProviderId()))
                .findFirst();
        if (!findFunction.isPresent()) {
            msg.append("OCR功能【");
            // OcrFunctionEnum.valueOf throws IllegalArgumentException for names that are not
            // constants, in which case the guidance message is never finished.
            msg.append(OcrFunctionEnum.valueOf(functionType).getFunctionName());
            msg.append("】未配置使用服务商或未启用，请联系管理员在【后台管理中心-集成中心-OCR集成-OCR功能设置】中进行配置");
            loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
            loggerContext.setResultDesc(msg.toString());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(msg.toString());
        }
        // The provider id from the function row links to the provider table and later selects the
        // scan implementation.
        String providerId = findFunction.get().getProviderId();

        OcrServiceProviderDTO param = new OcrServiceProviderDTO();
        param.setTenantKey(tenantKey);
        param.setDeleteType(0);
        //查询OCR服务商表
        List<OcrServiceProviderDTO> ocrServiceProviderDTOS = ocrServiceProviderDao.selectProvidersByCondition(param);
        Optional<OcrServiceProviderDTO> findProvider = ocrServiceProviderDTOS.stream()
                .filter(sp -> sp.getProviderId().equals(providerId) && sp.getEnableStatus().intValue() == 1 && StringUtils.isNotBlank(sp.getAccessConfig()))
                .findFirst();
        if (!findProvider.isPresent()) {
            msg.append("OCR功能【");
            msg.append(OcrFunctionEnum.valueOf(functionType).getFunctionName());
            msg.append("】配置的使用服务商【");
            msg.append(OcrProviderEnum.valueOf(providerId).getProviderName());
            msg.append("】未启用或未配置服务商调用密钥，请联系管理员在【后台管理中心-集成中心-OCR集成-OCR服务商设置】中进行配置");
            loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
            loggerContext.setResultDesc(msg.toString());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(msg.toString());
        }

        // Only comparison reads these keys here. Other functions pass the configuration to their
        // provider without inspection.
        if (functionType.equals(OcrFunctionEnum.CONTRACT_COMPARE.name())) {
            OcrServiceProviderDTO ocrServiceProviderDTO = findProvider.get();
            String config = ocrServiceProviderDTO.getAccessConfig();

            JSONObject jsonObject = JSONObject.parseObject(config);

            String secretId = (String) jsonObject.get("secretId");
            String secretKey = (String) jsonObject.get("secretKey");
            String mobile = (String) jsonObject.get("mobile");

            // A blank or missing value for any of the three keys rejects the provider with the
            // same message as a missing configuration.
            if (StringUtils.isBlank(secretId) || StringUtils.isBlank(secretKey) || StringUtils.isBlank(mobile)) {
                msg.append("OCR功能【");
                msg.append(OcrFunctionEnum.valueOf(functionType).getFunctionName());
                msg.append("】配置的使用服务商【");
                msg.append(OcrProviderEnum.valueOf(providerId).getProviderName());
                msg.append("】未启用或未配置服务商调用密钥，请联系管理员在【后台管理中心-集成中心-OCR集成-OCR服务商设置】中进行配置");
                loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
                loggerContext.setResultDesc(msg.toString());
                ocrLoggerTemplate.write(loggerContext, true);
                throw new RuntimeException(msg.toString());
            }
        }
        OcrServiceProviderDTO ocrServiceProviderDTO = findProvider.get();
        return ocrServiceProviderDTO;
    }


    /**
     * Stacks images top to bottom, left-aligned. Width is the widest image and height is the sum
     * of all heights: 800x600 and 1000x400 give 1000x1000, with the second drawn at y=600.
     * Narrower images leave transparent space on the right, which survives because the result is
     * ARGB encoded as PNG. ImageIO.read returns null for unreadable bytes, which then fails in the
     * size loop.
     */
    public static byte[] mergeImagesVerticallyToBytes(List<byte[]> imageBytesList) throws IOException {
        List<BufferedImage> images = new ArrayList<>();
        for (byte[] imageBytes : imageBytesList) {
            // Each decode closes its own stream, so a failing image does not leak earlier streams.
            try (ByteArrayInputStream bis = new ByteArrayInputStream(imageBytes)) {
                BufferedImage image = ImageIO.read(bis);
                images.add(image);
            }
        }

        int totalHeight = 0;
        int maxWidth = 0;

        // 计算总高度和最大宽度
        for (BufferedImage image : images) {
            // The running sum gives both the canvas height and, below, each image's top offset.
            totalHeight += image.getHeight();
            maxWidth = Math.max(maxWidth, image.getWidth());
        }

        // 创建新的BufferedImage实例
        BufferedImage mergedImage = new BufferedImage(maxWidth, totalHeight, BufferedImage.TYPE_INT_ARGB);
        // The graphics context must be disposed before encoding, as is done after the drawing
        // loop.
        Graphics2D g2d = mergedImage.createGraphics();

        int y = 0;
        // 在新的图片上垂直绘制每个图片
        for (BufferedImage image : images) {
            // y is the sum of the heights drawn so far, so images never overlap.
            g2d.drawImage(image, 0, y, null);
            y += image.getHeight();
        }

        g2d.dispose();

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // PNG keeps the alpha channel of the ARGB canvas.
            ImageIO.write(mergedImage, "png", baos);
            return baos.toByteArray();
        }
    }

    /**
     * Concatenates the documents in list order, creating one new paragraph per source paragraph.
     * Only the text of each run's first text element is copied; styles, tables and pictures are
     * not. Each source document and its stream are closed as soon as it has been copied.
     */
    public static byte[] mergeDocx(List<byte[]> docxFileList) throws IOException {
        XWPFDocument mergedDocument = new XWPFDocument();

        // 初始化一个用于存储最终合并文档的字节数组输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        for (byte[] docxBytes : docxFileList) {
            try (ByteArrayInputStream bais = new ByteArrayInputStream(docxBytes)) {
                // 打开源文档
                try (XWPFDocument document = new XWPFDocument(bais)) {

                    // 复制文档内容到合并文档
                    for (XWPFParagraph paragraph : document.getParagraphs()) {
                        // Paragraphs come from getParagraphs, which covers body paragraphs, so
                        // text inside table cells is not copied.
                        XWPFParagraph newParagraph = mergedDocument.createParagraph();
                        for (int j = 0; j < paragraph.getRuns().size(); j++) {
                            XWPFRun sourceRun = paragraph.getRuns().get(j);
                            XWPFRun newRun = newParagraph.createRun();
                            newRun.setText(sourceRun.getText(0));
                        }
                    }
                }
            }
        }

        // 将合并后的文档写入字节数组输出流
        mergedDocument.write(baos);
        byte[] mergedDocxBytes = baos.toByteArray();
        baos.close();
        // The merged document is closed only after its bytes have been captured.
        mergedDocument.close();

        return mergedDocxBytes;
    }

    /**
     * Checks in this order: function type present, function type known, at least one input given,
     * then count limits. ID_CARD allows up to 2 items, TO_WORD any number, and every other
     * function 1. For example, "11,12,13" with IMAGE fails. Each failure logs the message and
     * throws.
     */
    private void checkParameters(String functionType, String fileIds, StringBuilder msg, LoggerContext<Object> loggerContext, String imageData) {
        if (StringUtils.isBlank(functionType)) {
            msg.append("functionType（OCR功能类型）不能为空，并且可选值为QR_CODE（二维码/条形码识别）、IMAGE（图文识别）、BUSINESS_CARD（名片识别）、ID_CARD（身份证识别）、BUSINESS_LICENSE（营业执照识别）、TABLE（表格识别）、CONTRACT_EXTRACTION（合同抽取）、RESUME_EXTRACTION（简历抽取）");
            loggerContext.setResultDesc(msg.toString());
            loggerContext.setOperateTypeName("-");
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(msg.toString());
        }
        // Matches enum names exactly and with case. Any "_DOC" type used elsewhere must therefore
        // be an enum constant to pass.
        boolean isKnownFunction = Arrays.stream(OcrFunctionEnum.values()).map(Enum::name).anyMatch(name -> name.equals(functionType));
        if (!isKnownFunction && StringUtils.isNotBlank(functionType)) {
            msg.append("functionType（OCR功能类型）不能为空，并且可选值为QR_CODE（二维码/条形码识别）、IMAGE（图文识别）、BUSINESS_CARD（名片识别）、ID_CARD（身份证识别）、BUSINESS_LICENSE（营业执照识别）、TABLE（表格识别）、CONTRACT_EXTRACTION（合同抽取）、RESUME_EXTRACTION（简历抽取）");
            loggerContext.setResultDesc(msg.toString());
            loggerContext.setOperateTypeName("-");
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(msg.toString());
        }
        if (StringUtils.isBlank(fileIds) && StringUtils.isBlank(imageData)) {
            msg.append("fileIds（文件id集）与base64Files（Base64格式的文件内容集）不能同时为空");
            loggerContext.setResultDesc(msg.toString());
            // Safe to call valueOf here, because unknown names were already rejected above.
            loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException("fileIds（文件id集）与base64Files（Base64格式的文件内容集）不能同时为空");
        }
        //ID_CARD最多支持两个文件，TO_WORD支持多个文件，其余功能只支持一个文件
        boolean isIdCardFunction = functionType.equals(OcrFunctionEnum.ID_CARD.name());
        boolean isToWord = functionType.equals(OcrFunctionEnum.TO_WORD.name());
        // Counted the same way as in scan, so the limits here match the branches chosen there.
        int fileIdsCount = StringUtils.isNotBlank(fileIds)? fileIds.split(",").length:0;
        int imageDataCount = StringUtils.isNotBlank(imageData)? imageData.split(",").length:0;

        // At most one limit message is appended, since the two conditions are an if/else pair.
        if((fileIdsCount > 2 || imageDataCount > 2) && isIdCardFunction){
            msg.append("当functionType为ID_CARD（身份证识别）时，最多支持传递2个fileIds（文件id集）或base64Files（Base64格式的文件内容集）");
        }else if((fileIdsCount > 1 || imageDataCount > 1) && !isIdCardFunction && !isToWord){
            msg.append("当functionType不为ID_CARD（身份证识别）或TO_WORD(转PDF)时，最多支持传递1个fileIds（文件id集）或base64Files（Base64格式的文件内容集）");
        }

        // msg is fresh when scan calls this, so any text here comes from the limit checks just
        // above.
        if (msg.length() > 0) {
            loggerContext.setResultDesc(msg.toString());
            loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(msg.toString());
        }
    }


    /**
     * Writes a log entry for a result served from the cache. The target is the provider's display
     * name, and operateTypeName must be an OcrFunctionEnum constant name, which is converted to
     * its display name.
     */
    private void write2LogsForMemCache(String targetName, String operateTypeName, String tenant) {
        //组装日志实体数据
        LoggerContext<Object> loggerContext = new LoggerContext<>();

        loggerContext.setGroupId("scanLog");
        //服务商名称
        loggerContext.setTargetName(targetName);
        //OCR接口名称
        loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(operateTypeName).getFunctionName());
        loggerContext.setTenant_key(tenant);

        //返回结果描述
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("从缓存中获取到OCR服务商【");
        stringBuilder.append(targetName);
        stringBuilder.append("】接口【");
        stringBuilder.append(OcrFunctionEnum.valueOf(operateTypeName).getFunctionName());
        stringBuilder.append("】");
        stringBuilder.append("的返回结果");
        loggerContext.setResultDesc(stringBuilder.toString());

        //调用记录写入日志表
        ocrLoggerTemplate.write(loggerContext, true);
    }
}
