package com.zalmevel.framework.rpc;

import com.alibaba.fastjson.JSON;
import com.zalmevel.esb.api.rpc.EsbServerlessRpcRemoteInterface;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.ocr.common.component.menu.OcrApplication;
import com.zalmevel.ocr.common.coponent.api.service.RemoteOcrScanService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.function.Supplier;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example of the host platform's part of an RPC and ESB call (the platform's RPC itself is not
 * here): starts the application with its stand-ins, sets the caller's tenant in TenantRpcContext,
 * calls remoteOcrScanServiceImpl (doScan, checkProvider) and ocrScanEsbServerlessImpl (execute),
 * prints each result as JSON and exits.
 * Arguments: TENANT_KEY EMPLOYEE_ID FUNCTION_TYPE FILE_IDS [IMAGE_FILE sent as base64Files]
 */
public class RpcCallerExample {

    public static void main(String[] args) throws IOException {
        String base64 = args.length > 4 ? Base64.getEncoder().encodeToString(Files.readAllBytes(Path.of(args[4]))) : null;
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(OcrApplication.class)
                .run("--server.port=0", "--logging.level.root=WARN")) {
            RemoteOcrScanService remote = context.getBean("remoteOcrScanServiceImpl", RemoteOcrScanService.class);
            EsbServerlessRpcRemoteInterface esb = context.getBean("ocrScanEsbServerlessImpl", EsbServerlessRpcRemoteInterface.class);
            TenantRpcContext.setTenantKey(args[0]);
            print("doScan", () -> remote.doScan(args[0], Long.valueOf(args[1]), args[2], args[3], null));
            if (base64 != null) {
                print("doScan(base64Files)", () -> remote.doScan(args[0], Long.valueOf(args[1]), args[2], null, base64));
            }
            print("checkProvider", () -> remote.checkProvider(args[0], args[2]));
            print("execute", () -> esb.execute(Map.of("employeeId", args[1], "functionType", args[2], "fileIds", args[3])));
        }
    }

    private static void print(String entry, Supplier<Object> call) {
        try {
            System.out.println(entry + ": " + JSON.toJSONString(call.get()));
        } catch (RuntimeException e) {
            System.out.println(entry + ": " + e);
        }
    }
}
