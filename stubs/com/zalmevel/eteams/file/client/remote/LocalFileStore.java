package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.core.entity.IdGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's file and document services, over one folder (setting files.dir):
 * a file is stored as ID_NAME anywhere under it, a business record's attachments lie in the
 * subfolder named by its id, and a document is a file doc_ID whose text is its body file's id.
 */
@Component
public class LocalFileStore implements FileDownloadService, FileDownloadClient, UploadClientService,
        FileClientService, DocClientService {

    @Value("${files.dir:./files}")
    private Path dir;

    @Autowired
    private IdGenerator<Long> idGenerator;

    @Override
    public FileData downloadFile(Long fileId) {
        Path file = find(name -> name.startsWith(fileId + "_"));
        return file == null ? new FileData(null, null) : new FileData(fileObj(file), read(file));
    }

    @Override
    public FileObj remoteUpload(byte[] data, Long employeeId, String contentType, RemoteUploadParam param) {
        Long id = idGenerator.generate();
        try {
            Files.createDirectories(dir);
            Files.write(dir.resolve(id + "_" + Path.of(param.getFileName()).getFileName()), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new FileObj(id, param.getFileName());
    }

    @Override
    public List<FileObj> getFileObjListByBusinessId(Long businessId) {
        Path folder = dir.resolve(String.valueOf(businessId));
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(f -> f.getFileName().toString().matches("\\d+_.+")).sorted()
                    .map(this::fileObj).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Document getById(Long docId) {
        Path file = find(name -> name.equals("doc_" + docId));
        return file == null ? null : new Document(new String(read(file), StandardCharsets.UTF_8).trim());
    }

    private FileObj fileObj(Path file) {
        String name = file.getFileName().toString();
        int separator = name.indexOf('_');
        return new FileObj(Long.valueOf(name.substring(0, separator)), name.substring(separator + 1));
    }

    private Path find(Predicate<String> name) {
        if (!Files.isDirectory(dir)) {
            return null;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile).filter(f -> name.test(f.getFileName().toString()))
                    .findFirst().orElse(null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
