CREATE TABLE exception_code (
    code VARCHAR(32) NOT NULL,
    message VARCHAR(512),
    same_to_code VARCHAR(32),
    language VARCHAR(16) NOT NULL,
    company_id BIGINT NOT NULL DEFAULT -1,
    is_deleted TINYINT NOT NULL DEFAULT 0
);
