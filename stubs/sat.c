/*
 * Stand-in of the SAT communication library (libSAT): a plain stand-in for the device, not the
 * device nor the maker's library. It keeps its state in memory while the program runs, accepts
 * any activation code and answers in the SAT specification's layout with the session it got.
 * Build: gcc -shared -fPIC -o stubs/libSAT.so stubs/sat.c
 */
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define TAM (1 << 21)
static char resposta[TAM], anterior[TAM], b64[TAM], logs[1 << 16], agora[16], dhCFe[16];
static char chave[48], ultimaVenda[48], rede[6][64] = {"DHCP"};
static char nomes[16][64] = {"DEBUG"}, valores[16][256] = {"0"};
static int sessaoAnterior, bloqueado, numeroCFe;

static const char *T(const char *s) { return s ? s : ""; }

static void base64(const char *s, size_t n, char *saida) {
    static const char *a = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    const unsigned char *u = (const unsigned char *) s;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = u[i] << 16 | (i + 1 < n ? u[i + 1] << 8 : 0) | (i + 2 < n ? u[i + 2] : 0);
        *saida++ = a[v >> 18];
        *saida++ = a[v >> 12 & 63];
        *saida++ = i + 1 < n ? a[v >> 6 & 63] : '=';
        *saida++ = i + 2 < n ? a[v & 63] : '=';
    }
    *saida = 0;
}

/* One log line per call: time, function, session */
static void registra(const char *funcao, int sessao) {
    time_t t = time(NULL);
    size_t n = strlen(logs);
    strftime(agora, sizeof agora, "%Y%m%d%H%M%S", localtime(&t));
    if (n < sizeof logs - 128) snprintf(logs + n, sizeof logs - n, "%s %s %d\n", agora, funcao, sessao);
}

/* The answer, kept for ConsultarNumeroSessao */
static char *responde(int sessao, const char *formato, ...) {
    va_list args;
    int n = snprintf(resposta, TAM, "%d|", sessao);
    va_start(args, formato);
    vsnprintf(resposta + n, TAM - n, formato, args);
    va_end(args);
    strcpy(anterior, resposta);
    sessaoAnterior = sessao;
    return resposta;
}

/* The CF-e: the XML received with a new key as Id in its infCFe tag, in Base64 */
static void cfe(const char *xml) {
    static char texto[TAM / 2];
    const char *p = strstr(xml, "<infCFe") + 7;
    snprintf(chave, sizeof chave, "CFe3599%040d", ++numeroCFe);
    snprintf(texto, sizeof texto, "%.*s Id=\"%s\"%s", (int) (p - xml), xml, chave, p);
    strcpy(dhCFe, agora);
    base64(texto, strlen(texto), b64);
}

/* Commands that only check that their text is not empty */
static char *confere(const char *funcao, int sessao, const char *texto, int codigo, const char *mensagem) {
    registra(funcao, sessao);
    if (!*T(texto)) return responde(sessao, "%05d|Dados invalidos||", codigo + 1);
    return responde(sessao, "%05d|%s||", codigo, mensagem);
}

char *AtivarSAT(int sessao, int subComando, char *codigo, char *cnpj, int cUF) {
    char texto[128], csr[256];
    registra(__func__, sessao);
    if (!*T(codigo)) return responde(sessao, "04001|Codigo de ativacao invalido||");
    snprintf(texto, sizeof texto, "CNPJ=%.20s UF=%d", T(cnpj), cUF);
    base64(texto, strlen(texto), csr);
    return responde(sessao, "04000|Ativado corretamente|||-----BEGIN CERTIFICATE REQUEST-----%s-----END CERTIFICATE REQUEST-----", csr);
}

char *ComunicarCertificadoICPBRASIL(int sessao, char *codigo, char *certificado) {
    return confere(__func__, sessao, certificado, 5000, "Certificado transmitido com sucesso");
}

char *AssociarAssinatura(int sessao, char *codigo, char *cnpjs, char *assinatura) {
    return confere(__func__, sessao, *T(cnpjs) ? assinatura : "", 13000, "Assinatura do AC registrada");
}

char *AtualizarSoftwareSAT(int sessao, char *codigo) {
    return confere(__func__, sessao, codigo, 14000, "Software atualizado com sucesso");
}

char *EnviarDadosVenda(int sessao, char *codigo, char *dados) {
    registra(__func__, sessao);
    if (!strstr(T(dados), "<infCFe")) return responde(sessao, "06004|1999|Dados da venda invalidos||");
    if (bloqueado) return responde(sessao, "06008|1999|SAT bloqueado pelo contribuinte||");
    cfe(dados);
    strcpy(ultimaVenda, chave);
    return responde(sessao, "06000|0000|Emitido com sucesso|||%s|%s|%s|||", b64, agora, chave);
}

char *TesteFimAFim(int sessao, char *codigo, char *dados) {
    registra(__func__, sessao);
    if (!strstr(T(dados), "<infCFe")) return responde(sessao, "09004|Dados da venda invalidos||");
    if (bloqueado) return responde(sessao, "09008|SAT bloqueado pelo contribuinte||");
    cfe(dados);
    return responde(sessao, "09000|Emitido com sucesso em modo de teste|||%s|%s|%06d|%s", b64, agora, numeroCFe, chave);
}

char *CancelarUltimaVenda(int sessao, char *codigo, char *chaveVenda, char *dados) {
    registra(__func__, sessao);
    if (!*ultimaVenda || strcmp(T(chaveVenda), ultimaVenda))
        return responde(sessao, "07007|1999|Chave nao e a da ultima venda||");
    if (!strstr(T(dados), "<infCFe")) return responde(sessao, "07004|1999|Dados do cancelamento invalidos||");
    *ultimaVenda = 0;
    cfe(dados);
    return responde(sessao, "07000|0000|Cupom cancelado com sucesso|||%s|%s|%s|||", b64, agora, chave);
}

char *ConsultarStatusOperacional(int sessao, char *codigo) {
    registra(__func__, sessao);
    return responde(sessao, "10000|Resposta com sucesso|||900000001|%s|%s|00:1A:2B:3C:4D:5E|%s|%s|%s|%s|CONECTADO|ALTO|"
        "4 GB|1 MB|%s|01.00.00|00.07|%s|%s|%s|%s|%s|20260101|20310101|%d", rede[0], rede[1], rede[2], rede[3],
        rede[4], rede[5], agora, chave, chave, chave, dhCFe, agora, bloqueado ? 2 : 0);
}

char *ConfigurarInterfaceDeRede(int sessao, char *codigo, char *dados) {
    static const char *tags[] = {"<tipoLan>", "<lanIP>", "<lanMask>", "<lanGW>", "<lanDNS1>", "<lanDNS2>"};
    char nova[6][64] = {{0}};
    const char *p;
    registra(__func__, sessao);
    for (int i = 0; i < 6; i++)
        if ((p = strstr(T(dados), tags[i]))) sscanf(p + strlen(tags[i]), "%63[^<]", nova[i]);
    if (!strcmp(nova[0], "IPFIX") && !*nova[1]) return responde(sessao, "12002|IPFIX sem lanIP||");
    memcpy(rede, nova, sizeof rede);
    return responde(sessao, "12000|Rede configurada com sucesso||");
}

char *BloquearSAT(int sessao, char *codigo) {
    registra(__func__, sessao);
    bloqueado = 1;
    return responde(sessao, "16000|Equipamento SAT bloqueado com sucesso||");
}

char *DesbloquearSAT(int sessao, char *codigo) {
    registra(__func__, sessao);
    bloqueado = 0;
    return responde(sessao, "17000|Equipamento SAT desbloqueado com sucesso||");
}

char *TrocarCodigoDeAtivacao(int sessao, char *codigo, int opcao, char *novo, char *confirmacao) {
    registra(__func__, sessao);
    if (!*T(novo) || strcmp(T(novo), T(confirmacao)))
        return responde(sessao, "18002|Codigo novo e confirmacao nao conferem||");
    return responde(sessao, "18000|Codigo de ativacao alterado||");
}

char *ExtrairLogs(int sessao, char *codigo) {
    registra(__func__, sessao);
    base64(logs, strlen(logs), b64);
    return responde(sessao, "15000|Transferencia completa|||%s", b64);
}

char *ConsultarNumeroSessao(int sessao, char *codigo, int consultada) {
    registra(__func__, sessao);
    if (sessaoAnterior && consultada == sessaoAnterior) return anterior;
    snprintf(resposta, TAM, "%d|11003|Sessao nao existe||", sessao);
    return resposta;
}

char *LeParametro(char *nome) {
    registra(__func__, 0);
    for (int i = 0; i < 16; i++)
        if (!strcmp(nomes[i], T(nome))) return valores[i];
    return "";
}

int EscreveParametro(char *nome, char *valor) {
    registra(__func__, 0);
    for (int i = 0; i < 16; i++)
        if (!*nomes[i] || !strcmp(nomes[i], T(nome))) {
            snprintf(nomes[i], sizeof nomes[i], "%s", T(nome));
            snprintf(valores[i], sizeof valores[i], "%s", T(valor));
            return 0;
        }
    return 1;
}
