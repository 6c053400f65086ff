CREATE TABLE IF NOT EXISTS ocr_service_provider (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    creator BIGINT,
    provider_name VARCHAR(255),
    provider_id VARCHAR(64),
    access_config TEXT,
    enable_status INT DEFAULT 0,
    provider_logo VARCHAR(1000),
    provider_desc VARCHAR(1000),
    provider_website VARCHAR(1000),
    provider_sup_functions VARCHAR(1000),
    is_custom BOOLEAN DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS ocr_function (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    creator BIGINT,
    function_id VARCHAR(64),
    provider_id VARCHAR(64),
    enable_status INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ocr_function_stat (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    create_time TIMESTAMP,
    update_time TIMESTAMP,
    creator BIGINT,
    function_id VARCHAR(64)
);
